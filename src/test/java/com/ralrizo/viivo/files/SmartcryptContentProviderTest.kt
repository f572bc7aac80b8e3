/*
 * Uses the app's own SmartcryptContentProvider through the content resolver. For a DecryptUri, the
 * query columns and the MIME type come from what the URI carries, without opening the zip. Opening
 * the URI runs the extraction, which the licence refusal stops. A file shared from the app's files
 * folder is answered as FileProvider would answer it, with its file name.
 */
package com.ralrizo.viivo.files

import android.net.Uri
import android.provider.OpenableColumns
import com.ralrizo.viivo.SharedFileHost
import com.ralrizo.viivo.persistence.Contract
import com.ralrizo.viivo.persistence.Contract.getUriForSharing
import com.ralrizo.viivo.persistence.DecryptUri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SmartcryptContentProviderTest {
    @Test
    fun decryptUriAnswersFromTheUriOthersAsFileProvider() = SharedFileHost().use { sharedFiles ->
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val provider = resolver.acquireContentProviderClient("com.ralrizo.smartcrypt.provider")!!.localContentProvider as SmartcryptContentProvider
        // The size 42 and the name report.pdf are only carried in the URI, and the query must give
        // them back unchanged.
        val uri = DecryptUri.newInstance(provider.cryptor, Uri.parse(sharedFiles.sharedZip("a.zip")), listOf("pw"), "report.pdf", "dir/report.pdf", 42)

        resolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("report.pdf", it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(42L, it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
        // The type follows the .pdf extension of the display name.
        assertEquals("application/pdf", resolver.getType(uri))

        // openFile: the extraction's licence refusal goes to closeWithError. Robolectric's pipe is a
        // file with no peer channel, so the message is logged where a device hands it to the reader.
        assertEquals(0, resolver.openInputStream(uri)!!.use { it.readBytes() }.size)
        val refusal = "Unable to inform peer: Invalid license key size: 31"
        // The refusal can be logged after the stream has been read, so the log is polled every 50
        // ms for up to 20 seconds before the final check.
        val until = System.currentTimeMillis() + 20_000
        while (ShadowLog.getLogsForTag("ParcelFileDescriptor").none { it.msg == refusal } && System.currentTimeMillis() < until) Thread.sleep(50)
        assertTrue(ShadowLog.getLogsForTag("ParcelFileDescriptor").any { it.msg == refusal })

        val app = RuntimeEnvironment.getApplication()
        val shared = app.getUriForSharing(File(Contract.getFilesDir(app), "a.zip").apply { parentFile!!.mkdirs(); writeText("zip") })
        resolver.query(shared, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("a.zip", it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
        }
    }
}
