/*
 * Logs bob in after alice shares Tax 2026 with him, so the app opens on the notifications tab with
 * the share notice and its Decline and OK buttons. Answering OK reaches the server and empties the
 * list. Because only Decline takes bob off the smartkey, Tax 2026 then shows on the smartkeys tab,
 * and the tabs switch back.
 */
package com.ralrizo.viivo.notification

import com.ralrizo.viivo.KeysStand
import com.ralrizo.viivo.smartkey
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NotificationListFragmentTest {
    @Test
    fun sharedSmartkeyNotificationIsAnsweredAndTheTabsSwitch() = KeysStand().use { stand ->
        stand.server.smartkey("alice@example.com", "alice-pass-1", "Tax 2026", "bob@example.com")
        stand.logIn("bob@example.com", "bob-pass-1")
        val screen = stand.host.screen()
        assertTrue(screen, screen.contains("toolbar #toolbar \"Notifications\"") && screen.contains("shared the smartkey \"Tax 2026\" with you")
            && screen.contains("button #button1 \"Decline\"") && screen.contains("button #button2 \"OK\""))
        // Here button2 is OK and button1 is Decline.
        stand.host.step("click button2")
        assertTrue(stand.console.toString().contains("bob@example.com answered urn:mds:notification:"))
        assertTrue(stand.host.screen().contains("#empty \"No notifications\""))
        stand.host.step("click action_smartkeys")
        assertTrue(stand.host.screen().contains("toolbar #toolbar \"Smartkeys\"") && stand.host.screen().contains("\"Tax 2026\""))
        stand.host.step("click action_notifications")
        assertTrue(stand.host.screen().contains("toolbar #toolbar \"Notifications\""))
    }
}
