/*
 * Logs in an account that must be migrated and lands on MigrateActivity. A wrong directory
 * password shows the failure toast and leaves the form usable. The right password, sent with the
 * same button, migrates the account and ends the app.
 */
package com.ralrizo.viivo.account.migrate

import com.ralrizo.viivo.KeysStand
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MigrateJobTest {
    @Test
    fun wrongThenRightDirectoryPasswordOnTheSameButton() = KeysStand().use { stand ->
        val host = stand.host
        stand.logIn("dave@example.com", "dave-pass-1")
        assertTrue(host.screen(), host.activity is MigrateActivity)
        host.step("type password wrong-ad-pass")
        host.step("click migrate")
        // The screen must still offer the same field and button for the second attempt below.
        assertTrue(host.screen().contains("toast \"The account could not be migrated.\""))
        host.step("type password dave-ad-pass-1")
        host.step("click migrate")
        val screen = host.screen()
        assertTrue(screen, screen.contains("toast \"Your account was migrated.\"") && host.ended) // logged out
    }
}
