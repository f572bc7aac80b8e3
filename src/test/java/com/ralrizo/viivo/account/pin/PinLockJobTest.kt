/*
 * Turns on the passcode lock on a device that reports a secure keyguard. It then checks the time
 * away that triggers the lock: 60 seconds keeps the main screen, while 301 seconds opens
 * PinActivity and asks for the system's device credential. Confirming the credential returns to
 * MainActivity, and cancelling it leaves no activity.
 */
package com.ralrizo.viivo.account.pin

import android.app.KeyguardManager
import com.ralrizo.viivo.KeysStand
import com.ralrizo.viivo.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PinLockJobTest {
    @Test
    fun awayFiveMinutesAsksForTheDeviceCredential() = KeysStand().use { stand ->
        val host = stand.host
        // The keyguard must report a secure device before the lock setting is enabled.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        stand.logIn("alice@example.com", "alice-pass-1")
        // "result OK" answers the credential request made when the lock is switched on. "away 60"
        // stays under the limit, so the main screen remains.
        listOf("click action_settings", "click passcode_lock_enabled", "result OK", "back", "away 60").forEach { host.step(it) }
        assertTrue(host.activity is MainActivity)
        // 301 seconds is just past five minutes (300 s), so returning must ask for the credential.
        host.step("away 301")
        assertTrue(host.activity is PinActivity)
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, host.outside!!.action)
        host.step("result OK")
        assertTrue(host.activity is MainActivity)
        host.step("away 301")
        // Cancelling the credential request leaves the app with no activity.
        host.step("result CANCELED")
        assertNull(host.activity)
    }
}
