/*
 * Holds the URI schemes and FileProvider authority used by the persistence code, and maps files in
 * the cache data directory to shareable content Uris.
 */
package com.ralrizo.viivo.persistence

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object Contract {
    const val URI_SCHEME_CONTENT = "content"
    const val URI_SCHEME_FILE = "file"
    const val CONTENT_AUTHORITY = "com.ralrizo.smartcrypt.provider"

    /**
     * The directory, inside the app's cache directory, that files are written to.
     */
    private const val INTERNAL_FILE_DIRECTORY = "data/"

    fun getFilesDir(context: Context): File = File(context.cacheDir, INTERNAL_FILE_DIRECTORY)

    /**
     * FileProvider throws if the file lies outside the paths configured for this authority.
     */
    fun Context.getUriForSharing(file: File): Uri = FileProvider.getUriForFile(
        this,
        CONTENT_AUTHORITY,
        file
    )
}
