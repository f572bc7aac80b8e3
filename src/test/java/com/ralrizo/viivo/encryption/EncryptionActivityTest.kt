/*
 * Checks where shares land: a shared web link goes to the main screen, while a shared file opens
 * the encryption form. Saving that form writes the archive into the app's files folder and then
 * shows the licence refusal.
 */
package com.ralrizo.viivo.encryption

import com.ralrizo.viivo.MainActivity
import com.ralrizo.viivo.SharedFileHost
import com.ralrizo.viivo.persistence.Contract
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class EncryptionActivityTest {
    @Test
    fun sharedFilesReachTheLicenceRefusal() = SharedFileHost().use { shared ->
        val host = shared.host
        host.step("send SEND text/plain https://example.com/page")
        assertTrue(host.screen(), host.activity is MainActivity)

        host.step("send SEND text/plain ${shared.shared("report.v2.txt")}")
        for (step in listOf("type archiveName my.report.v2", "type passwordText abcdefg1", "click action_done")) host.step(step)
        val screen = host.screen()
        assertTrue(screen, host.activity is EncryptionActivity && screen.contains("snackbar_text \"Invalid license key"))
        // The archive name my.report.v2 is stored as my_report_v2.zip, with its dots turned into
        // underscores and .zip appended.
        assertTrue(File(Contract.getFilesDir(RuntimeEnvironment.getApplication()), "my_report_v2.zip").exists())
    }
}
