/*
 * Walks the settings screen on a device with a secure keyguard. It checks the account and version
 * text, switches the passcode lock on and off, and checks that uploading logs records an
 * UploadLogsException and opens the app's details page in system settings. It then opens the
 * private-keys screen and logs out.
 */
package com.ralrizo.viivo.account.settings

import android.app.KeyguardManager
import android.provider.Settings
import com.ralrizo.viivo.KeysStand
import com.ralrizo.viivo.certificates.PrivateKeysActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SettingsJobTest {
    @Test
    fun settingsScreen() = KeysStand().use { stand ->
        val host = stand.host
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        stand.logIn("alice@example.com", "alice-pass-1")
        host.step("click action_settings")
        var screen = host.screen()
        // The account's email and the version line must both be on the screen.
        assertTrue(screen, screen.contains("text \"alice@example.com\"") && screen.contains("Version 1.5.9"))
        host.step("click passcode_lock_enabled")
        host.step("result OK")
        // The checkbox has no text of its own, so the dump shows an empty label followed by its
        // state.
        assertTrue(host.screen().contains("check #checkbox \"\" on"))
        host.step("click passcode_lock_enabled")
        assertTrue(host.screen().contains("check #checkbox \"\" off"))
        host.step("click upload_logs")
        host.step("click button1")
        // The upload is checked through the log: some entry under the FirebaseCrashlytics tag must
        // carry an UploadLogsException.
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").any { it.throwable is UploadLogsException })
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.outside!!.action)
        // The details page must be for the package named in the intent data.
        assertEquals("package:com.ralrizo.smartcrypt", host.outside!!.data.toString())
        host.step("click private_keys")
        assertTrue(host.activity is PrivateKeysActivity)
        host.step("back")
        host.step("click log_out")
        // Logging out from settings ends the app.
        assertTrue(host.ended)
    }
}
