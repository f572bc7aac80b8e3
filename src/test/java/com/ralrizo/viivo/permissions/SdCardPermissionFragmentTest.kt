/*
 * Forces the storage rationale and shares a file: URI of a file written in the shared folder. It
 * then walks through the rationale dialog, the system request that the host prints on screen, and
 * the grant, after which the file must be listed by name.
 */
package com.ralrizo.viivo.permissions

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import com.ralrizo.viivo.SharedFileHost
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SdCardPermissionFragmentTest {
    /** The rationale dialog and the grant reach the fragments on screen, which then list the file. */
    @Test
    fun grantAfterTheRationaleListsTheFile() = SharedFileHost().use { shared ->
        val host = shared.host
        // denied once before
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true)
        host.step("send SEND text/plain ${File(shared.dir, "notes.txt").apply { writeText("x") }.toURI()}")
        // This checks only that the message text is present, not its words.
        assertTrue(host.screen(), host.screen().contains("text #message \""))
        host.step("click button1")
        assertTrue(host.screen(), host.screen().contains("system asks: allow $READ_EXTERNAL_STORAGE"))
        host.step("grant")
        assertTrue(host.screen(), host.screen().contains("text #fileName \"notes.txt\""))
    }
}
