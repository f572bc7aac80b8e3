package com.ralrizo.viivo.auditlog

import com.ralrizo.smartcrypt.dsi.StorageEngine
import okio.ByteString.Companion.encodeUtf8
import timber.log.Timber
import java.io.File
import java.io.IOException

/**
 * Implementation of the StorageEngine interface based on a directory of files.
 *
 * Instances of this class can be shared across threads as each of its calls is idempotent and involves
 * no mutations to any stored fields.
 *
 * @param root Directory where encoded DSI entries will be stored.
 */
internal class FileStorageEngine(root: File) : StorageEngine {

    /**
     * This is lazy, so the check and mkdirs run on first access. If root exists as a regular file,
     * check throws IllegalStateException.
     */
    private val dir: File by lazy {
        check(!root.exists() || root.isDirectory) { "$root is not a directory" }

        root.apply { mkdirs() }
    }

    override fun add(event: String) = try {
        // The file name is the SHA-1 of the text, so adding the same event twice rewrites one
        // file. remove can also find the file from the text alone.
        File(dir, event.encodeUtf8().sha1().base64Url()).writeText(event)
    } catch (e: IOException) {
        // On a write failure the event is logged and dropped, and add returns normally.
        Timber.w(e, "Failed to save DSI entry. Content: %s", event)
    }

    /**
     * Unreadable files are skipped, so this can return fewer entries than there are files.
     */
    override fun get(): List<String> = dir.listFiles().mapNotNull { file ->
        try {
            file.readText()
        } catch (e: IOException) {
            Timber.w(e, "Failed to read DSI entry: %s", file.name)
            null
        }
    }

    // File names are the SHA-1 hash of the entry, Base64-URL encoded, so they are safe and uniform.
    override fun remove(events: Collection<String>) = events.forEach { event ->
        val file = File(dir, event.encodeUtf8().sha1().base64Url())
        try {
            file.delete()
        } catch (e: IOException) {
            Timber.w(e, "Failed to delete DSI entry: %s", file.name)
        }
    }
}
