package com.ralrizo.viivo.account.pin

import android.app.KeyguardManager
import com.ralrizo.viivo.AppHost
import com.ralrizo.viivo.MainActivity
import com.ralrizo.viivo.logIn
import com.ralrizo.viivo.startMdsServer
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
    fun awayFiveMinutesAsksForTheDeviceCredential() {
        val server = startMdsServer()
        try {
            val host = AppHost(1000)
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
            host.logIn(server, "alice@example.com", "alice-pass-1")
            listOf("click action_settings", "click passcode_lock_enabled", "result OK", "back", "away 60").forEach { host.step(it) }
            assertTrue(host.activity is MainActivity)
            host.step("away 301")
            assertTrue(host.activity is PinActivity)
            assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, host.outside!!.action)
            host.step("result OK")
            assertTrue(host.activity is MainActivity)
            host.step("away 301")
            host.step("result CANCELED")
            assertNull(host.activity)
        } finally {
            server.stop()
        }
    }
}
