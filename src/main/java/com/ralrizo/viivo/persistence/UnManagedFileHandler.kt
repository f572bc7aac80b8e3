/*
 * Builds UnManagedFile values from content or file Uris by resolving a display name, and opens
 * them as seekable streams through the ContentResolver. newFileFrom runs the blocking lookup on
 * the injected IO dispatcher. Callers can check isUnderstood first, because other schemes throw.
 */
package com.ralrizo.viivo.persistence

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import com.ralrizo.archive.SeekInputStream
import com.ralrizo.viivo.common.Io
import com.ralrizo.viivo.files.UriSeekInputStream
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Turns raw "content" and "file" [Uri]s into [UnManagedFile]s and opens them through the [ContentResolver].
 */
open class UnManagedFileHandler @Inject constructor(
    private val resolver: ContentResolver,
    @Io private val io: CoroutineDispatcher
) {
    open fun inputStreamOf(file: UnManagedFile): SeekInputStream = UriSeekInputStream(resolver, file.id)

    suspend fun newFileFrom(uri: Uri): UnManagedFile = withContext(io) { newFileFromBlocking(uri) }
    /**
     * Content Uris take the display name from the first row of a query. File Uris use the last
     * path segment, or else the authority. If there is no cursor, no row or no name, the file gets
     * an empty name instead of failing.
     */
    fun newFileFromBlocking(uri: Uri): UnManagedFile {
        return when (uri.scheme) {
            "content" -> resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val displayNameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                    cursor.getString(displayNameIndex)
                } else null
            }
            "file" -> uri.lastPathSegment ?: uri.authority
            else -> throw IllegalArgumentException("Got an unexpected Uri scheme: $uri")
        }?.let { name ->
            UnManagedFile(name, uri)
        } ?: UnManagedFile("", uri)
    }

    companion object {
        fun isUnderstood(uri: Uri?): Boolean = "content" == uri?.scheme || "file" == uri?.scheme
    }
}
