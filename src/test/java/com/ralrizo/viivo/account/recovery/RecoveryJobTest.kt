/*
 * The password is changed behind the app's back. After a server call fails, the user takes the
 * forgot-password path: they enter the recovery token from the server console and set a new
 * password, which is first rejected for being too short. Afterwards the intermediate password no
 * longer logs in and the new one does.
 */
package com.ralrizo.viivo.account.recovery

import com.ralrizo.viivo.KeysStand
import com.ralrizo.viivo.account.login.LoginActivity
import com.ralrizo.viivo.post
import com.ralrizo.viivo.session
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RecoveryJobTest {
    @Test
    fun recoveredPasswordGivesWayToTheNewOne() = KeysStand().use { stand ->
        val host = stand.host
        stand.logIn("alice@example.com", "alice-pass-1")
        // Alice changes her password on another device and forgets it; the app finds out on its next call.
        stand.server.post("user", """{"old_password":"alice-pass-1","password":"alice-pass-2"}""", stand.server.session("alice@example.com", "alice-pass-1"))
        // Creating a smartkey gives the app a server call to make. "away 1" lets it complete
        // before the forgot-password action.
        listOf("click action_smartkeys", "click add", "type smartkeyName Trip", "click action_done", "away 1", "click action_forgot_password")
            .forEach { host.step(it) }
        assertTrue(host.screen(), host.activity is RecoveryActivity)
        // The recovery mail is printed to the server console, and the regex takes the word that
        // follows "recovery token: ".
        host.step("type tokenText " + Regex("recovery token: (\\w+)").find(stand.console.toString())!!.groupValues[1])
        host.step("click recoverButton")
        // "short1" has six characters, under the eight the form requires.
        host.step("type passwordText short1")
        host.step("click changePasswordButton")
        assertTrue(host.screen().contains("The password must have at least 8 characters."))
        host.step("type passwordText alice-new-pass-3")
        host.step("click changePasswordButton")
        assertTrue(host.screen().contains("toast \"Your password was changed.\""))
        // The password changed on the other device was replaced by the recovered one, so this
        // login must fail.
        listOf("type emailText alice@example.com", "type passwordText alice-pass-2", "click logInButton").forEach { host.step(it) }
        assertTrue(host.screen(), host.activity is LoginActivity)
        host.step("type passwordText alice-new-pass-3")
        host.step("click logInButton")
        assertTrue(host.screen(), host.activity !is LoginActivity)
    }
}
