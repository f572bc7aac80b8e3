/*
 * Creates a PKCS#12 file with the JDK's keytool and imports it through the app, either from
 * settings or by sharing it with VIEW. It checks the certificate list, the detail screen against
 * values read from the same file, deletion, refusal of a wrong password, and selecting the key
 * from an encryption flow.
 */
package com.ralrizo.viivo.certificates

import com.ralrizo.viivo.SharedFileHost
import com.ralrizo.viivo.common.format
import com.ralrizo.viivo.encryption.EncryptionActivity
import java.io.File
import java.security.KeyStore
import java.security.cert.X509Certificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PrivateKeysTest {
    /** Alice's key and certificate in a PKCS#12 file made by the JDK's keytool (password PASSWORD). */
    private fun pkcs12(shared: SharedFileHost): File {
        val file = File(shared.dir, "alice.p12")
        // Runs keytool from the JDK running the tests. The subject's name, organization and email
        // are the values the screens are later checked against.
        val keytool = ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keystore", file.path,
            "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "alice", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
            "-dname", "CN=Alice Example, O=Example Org, EMAILADDRESS=alice@example.com", "-ext", "KeyUsage=digitalSignature,keyEncipherment")
        // An exit code of 0 shows keytool made the file. inheritIO sends its output to the test
        // log.
        assertEquals(0, keytool.inheritIO().start().waitFor())
        return file
    }

    @Test
    fun importFromSettingsShowsDetailsAndDeletes() = SharedFileHost().use { shared ->
        val file = pkcs12(shared)
        // Reads the certificate back with the JDK, so the expected serial number and dates come
        // from the file itself.
        val cert = KeyStore.getInstance("PKCS12").apply { load(file.inputStream(), PASSWORD.toCharArray()) }.getCertificate("alice") as X509Certificate
        // The file is offered through another app's content URI, then the import dialog's password
        // is typed and confirmed.
        var screen = shared.host.steps("click action_settings", "click private_keys", "click add", "pick ${shared.shared("alice.p12", file.readBytes())}",
            "type dialog_edit_text $PASSWORD", "click button1")
        assertTrue(screen, screen.contains("#certificateName \"Alice Example\"") && screen.contains("#certificateEmail \"alice@example.com\"") &&
            screen.contains("image #trustIcon"))
        // A successful import stores the key in private_keys.jks in the app's files directory.
        assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath("private_keys.jks").length() > 0)

        screen = shared.host.steps("click certificateName")
        // The serial number is shown in hex. The subject is listed email-first, reversing the
        // order given to keytool. Dates are compared in the app's own format().
        for (shown in listOf("#certIssuedTo \"Alice Example\"", "#serialNumber \"${cert.serialNumber.toString(16)}\"",
                "#keyUsage \"Digital signature, Key encipherment\"", "#certTrusted \"No\"", "#certificateDetails \"E=alice@example.com\nO=Example Org\nCN=Alice Example\"",
                "#issuesDetails \"E=alice@example.com", "#certValidFrom \"${cert.notBefore.format()}\"", "#certValidUntil \"${cert.notAfter.format()}\"")) {
            assertTrue(screen, screen.contains(shown))
        }

        // A long press selects the entry, and the delete action then removes it.
        screen = shared.host.steps("back", "press certificateName", "click action_delete")
        assertTrue(screen, screen.contains("snackbar_text \"1 private key deleted\"") && screen.contains("No private keys"))
    }

    @Test
    fun wrongPasswordIsRefused() = SharedFileHost().use { shared ->
        var screen = shared.host.steps("send VIEW application/x-pkcs12 ${shared.shared("alice.p12", pkcs12(shared).readBytes())}")
        // The OK button stays disabled while the password field is empty.
        assertTrue(screen, screen.contains("button #button1 \"OK\" disabled"))
        screen = shared.host.steps("type dialog_edit_text wrong-pass-1", "click button1")
        assertTrue(screen, screen.contains("snackbar_text \"The private key could not be imported.\"") && screen.contains("No private keys"))
    }

    @Test
    fun selectionReturnsTheKeyAndInfoShowsDetails() = SharedFileHost().use { shared ->
        shared.host.steps("send VIEW application/x-pkcs12 ${shared.shared("alice.p12", pkcs12(shared).readBytes())}",
            "type dialog_edit_text $PASSWORD", "click button1", "back", "send SEND text/plain ${shared.shared("note.txt")}", "click certificateName")
        // With the entry selected by a long press, the info action opens the certificate's
        // details.
        var screen = shared.host.steps("press certificateName", "click action_info")
        assertTrue(screen, shared.host.activity is CertificateInfoActivity)
        // Clicking the certificate in the picker returns it to EncryptionActivity, which then
        // shows its name.
        screen = shared.host.steps("back", "click certificateName")
        assertTrue(screen, shared.host.activity is EncryptionActivity && screen.contains("#certificateName \"Alice Example\""))
    }

    companion object {
        /**
         * The same password is given to keytool and typed into the import dialog.
         */
        private const val PASSWORD = "p12-pass-1"
    }
}
