package com.ralrizo.viivo.files

import android.annotation.SuppressLint
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns

import com.ralrizo.smartcrypt.EmmFileProvider
import com.ralrizo.viivo.archive.ArchiveManager
import com.ralrizo.viivo.persistence.DecryptUri
import com.ralrizo.viivo.persistence.isDecrypt
import com.ralrizo.viivo.persistence.KeystoreCryptor

import dagger.android.AndroidInjection

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Provider for serving decrypted file contents and some sparse file metadata for a given SmartcryptArchive and
 * path into that archive.
 */
class SmartcryptContentProvider : EmmFileProvider() {

    /**
     * A Provider defers creating ArchiveManager until a file is actually opened.
     */
    @Inject
    lateinit var archiveManager: Provider<ArchiveManager>

    @Inject
    lateinit var cryptor: KeystoreCryptor

    override fun onCreate(): Boolean {
        // Fields are injected first so they are set before any query or open call uses them.
        AndroidInjection.inject(this)
        return super.onCreate()
    }

    @SuppressLint("Recycle")
    override fun queryEmm(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        if (uri.isDecrypt) {
            // Decrypt URIs get exactly one row, name and size taken from the URI, whatever
            // projection or selection was asked for.
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), 1).apply {
                val decryptUri = DecryptUri(uri)
                addRow(arrayOf(decryptUri.name, decryptUri.size))
            }
        } else {
            super.queryEmm(uri, projection, selection, selectionArgs, sortOrder)!!
        }

    /**
     * Gets the MIME type of this provider's content at the given URI.
     * For decrypt URIs the type is derived from the file name.
     *
     * @param uri the URI whose MIME type is desired
     * @return a valid MIME type String, or null if there is no type
     */
    override fun getType(uri: Uri): String? {
        return if (uri.isDecrypt) {
            val decryptUri = DecryptUri(uri)
            FileUtils.getMime(decryptUri.name)
        } else {
            super.getType(uri)
        }
    }

    override fun openFileEmm(uri: Uri, mode: String): ParcelFileDescriptor? {
        if (uri.isDecrypt) {
            // A reliable pipe lets the writer report a failure through closeWithError, so the
            // reader sees an error rather than a plain end of file.
            val (readSide, writeSide) = ParcelFileDescriptor.createReliablePipe()
            val outputStream = AutoCloseOutputStream(writeSide)
            // Extraction runs on the IO dispatcher so the read side can be returned at once; the
            // reader blocks until data is written.
            GlobalScope.launch(Dispatchers.IO) {
                val decryptUri = DecryptUri(uri)

                val passwords = decryptUri.getPasswords(cryptor)
                val path = decryptUri.getPath(cryptor)

                if (path == null) {
                    // Set the error
                    outputStream.closeWithError("Uri $uri did not contain the required path parameter.")
                    return@launch
                }

                archiveManager.get().extract(decryptUri.source, path, passwords, outputStream)
            }

            // Returned before extraction has finished, or even started.
            return readSide
        } else {
            return super.openFileEmm(uri, mode)!!
        }
    }
}
