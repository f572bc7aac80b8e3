package com.ralrizo.viivo.files

import android.net.Uri
import android.provider.OpenableColumns
import com.ralrizo.viivo.AppHost
import com.ralrizo.viivo.persistence.Contract
import com.ralrizo.viivo.persistence.Contract.getUriForSharing
import com.ralrizo.viivo.persistence.DecryptUri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SmartcryptContentProviderTest {
    @Test
    fun decryptUriAnswersFromTheUriOthersAsFileProvider() {
        AppHost().launch()
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val provider = resolver.acquireContentProviderClient("com.ralrizo.smartcrypt.provider")!!.localContentProvider as SmartcryptContentProvider
        val uri = DecryptUri.newInstance(provider.cryptor, Uri.parse("content://other.app.files/a.zip"), listOf("pw"), "report.pdf", "dir/report.pdf", 42)

        resolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("report.pdf", it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(42L, it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
        assertEquals("application/pdf", resolver.getType(uri))

        val app = RuntimeEnvironment.getApplication()
        val shared = app.getUriForSharing(File(Contract.getFilesDir(app), "a.zip").apply { parentFile!!.mkdirs(); writeText("zip") })
        resolver.query(shared, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("a.zip", it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
        }
    }
}
