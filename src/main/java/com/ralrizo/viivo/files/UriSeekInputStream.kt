/*
 * Gives random-access reads over content reached through a ContentResolver. It keeps one
 * forward-only stream open and counts its byte position in index. Reads move index forward. seek
 * skips ahead on the current stream, or reopens the stream at the start when the target lies
 * behind. length() asks the provider's size column first, then counts with a separate stream, and
 * caches the result.
 */
package com.ralrizo.viivo.files

import android.content.ContentResolver
import android.net.Uri
import android.os.StrictMode
import android.provider.OpenableColumns
import com.ralrizo.archive.SeekInputStream
import java.io.EOFException
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Wraps [ContentResolver] and an [Uri] into a [SeekInputStream].
 */
class UriSeekInputStream(private val resolver: ContentResolver, private val uri: Uri) : SeekInputStream() {
    /**
     * -1 means the size is not known yet; once set, length() returns it without querying again.
     */
    private var length: Long = -1
    private var currentStream: InputStream? = null
    /**
     * Byte offset of currentStream from the start of the content; reset to 0 whenever the stream
     * is reopened.
     */
    private var index: Long = 0L

    override fun length(): Long {
        if (length != -1L) {
            return length
        }

        val cursor = resolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
        if (cursor != null) {
            cursor.use {
                if (it.moveToFirst()) {
                    length = it.getLong(it.getColumnIndex(OpenableColumns.SIZE))
                    return length
                }
            }
        }

        // The fallback opens its own stream, so the position of currentStream is untouched.
        resolver.openInputStream(uri).use {
            if (it is FileInputStream) {
                // The file channel knows the size without reading the data.
                val channel = it.channel
                length = channel.size()
            } else {
                // Other streams are read to the end to count their bytes.
                val buffer = ByteArray(32 * 1024)
                // For example, 70,000 bytes read through the 32 KiB buffer arrive as 32768, 32768
                // and 4464, then -1, which sum to 70000.
                length = 0L
                var bytesRead = 0
                while (bytesRead != -1) {
                    bytesRead = it!!.read(buffer, 0, buffer.size)
                    if (bytesRead > 0) {
                        length += bytesRead
                    }
                }
            }
        }

        return length
    }

    override fun readFully(bytes: ByteArray) {
        var offset = 0
        while (offset < bytes.size) {
            // read may return fewer bytes than asked for, so the loop goes on from offset until
            // the array is full or the end is reached.
            val read = read(bytes, offset, bytes.size - offset)
            if (-1 == read) {
                throw EOFException("Read $offset bytes but expected ${bytes.size}")
            }
            offset += read
        }
    }

    override fun seek(position: Long) {
        if (currentStream == null) {
            resetStream()
        }

        // The stream only moves forward, so a backward target reopens it at 0 and skips from
        // there; at index 500, seek(100) reopens and skips 100.
        if (position < index) {
            resetStream()
        }

        // A single skip call is made, so a short skip ends in the IOException below rather than a
        // retry.
        index += currentStream!!.skip(position - index)

        if (index != position) {
            throw IOException("Unable to seek to position $position. Stopped at $index")
        }
    }

    override fun read(buffer: ByteArray, byteOffset: Int, byteCount: Int): Int {
        if (currentStream == null) {
            resetStream()
        }

        val read = currentStream!!.read(buffer, byteOffset, byteCount)

        // -1 signals end of stream and must not be added to the position.
        if (read != -1) {
            index += read
        }

        return read
    }

    override fun read(): Int {
        if (currentStream == null) {
            resetStream()
        }

        val read = currentStream!!.read()
        if (read != -1) {
            index += 1
        }

        return read
    }

    override fun close() {
        currentStream?.close()
        super.close()
    }

    private fun resetStream() {
        // The previous stream is closed first, so only one is held at a time.
        currentStream?.close()
        // Opening the stream may touch disk or network, so the VM policy is relaxed while it opens.
        val priorPolicy = StrictMode.getVmPolicy()
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX)
        currentStream = resolver.openInputStream(uri)
        StrictMode.setVmPolicy(priorPolicy)
        // The new stream starts at the beginning of the content, so the position goes back to 0.
        index = 0L
    }
}
