/*
 * Builds the intents that open or send a file. The view and send intents carry a content URI with
 * its MIME type. The zip share intent is built off the main thread. Each intent grants read
 * permission on the URI, so the receiving app can open it.
 */
package com.ralrizo.viivo.common

import android.content.Intent
import android.net.Uri
import com.ralrizo.viivo.BuildConfig
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface IntentFactory {

    fun createViewIntent(fileUri: Uri, mimeType: String): Intent

    fun createShareIntent(fileUri: Uri, mimeType: String): Intent

    suspend fun createShareIntent(encryptedFile: Uri): Intent

    class Real @Inject constructor() : IntentFactory {
        override fun createViewIntent(fileUri: Uri, mimeType: String): Intent =
                Intent(Intent.ACTION_VIEW).setDataAndType(fileUri, mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        override fun createShareIntent(fileUri: Uri, mimeType: String): Intent =
                Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, fileUri).setType(mimeType)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        override suspend fun createShareIntent(encryptedFile: Uri): Intent = withContext(Dispatchers.Default) {
            val encryptedFiles = ArrayList<Uri>(1)
            encryptedFiles.add(encryptedFile)
            val intent = Intent()
            // Names this app as the caller under the AndroidX calling-package extra key.
            intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", BuildConfig.APPLICATION_ID)
            // NEW_DOCUMENT opens the receiver in a task of its own, and the read grant covers the
            // stream URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (encryptedFiles.size > 1) {
                intent.action = Intent.ACTION_SEND_MULTIPLE
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, encryptedFiles)
            } else {
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_STREAM, encryptedFiles[0])
            }
            // The type is always the zip MIME type, whatever the URI points to.
            intent.type = Zip.MIME_TYPE
            return@withContext intent
        }
    }
}
