/*
 * Drives the login screen against an in-process server. It covers empty fields, a wrong password,
 * automatic re-login on relaunch, offline login with the stored password, and a managed account
 * whose directory goes down. Each test keeps its stand in a field, so stop() frees the server
 * after every test, even a failing one.
 */
package com.ralrizo.viivo.account.login

import android.content.Context
import androidx.core.content.edit
import com.ralrizo.viivo.AccountStand
import com.ralrizo.viivo.AppHost
import com.ralrizo.viivo.MainActivity
import com.ralrizo.viivo.post
import com.ralrizo.viivo.persistence.password
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LoginJobTest {
    /**
     * Set by start(). It stays null in emailAndPasswordRules, which needs no server, so stop()
     * does nothing there.
     */
    private var stand: AccountStand? = null

    @After
    fun stop() {
        stand?.server?.stop()
    }

    @Test
    fun logsInThenLogsInByItselfWithTheStoredPassword() {
        val stand = start()
        // Submitting the empty form shows the empty-field error instead of calling the server.
        var screen = stand.host.steps("click logInButton")
        assertTrue(screen, screen.contains("This field must not be empty."))
        screen = stand.logIn("alice@example.com", "wrong-pass-1")
        assertTrue(screen, stand.host.activity is LoginActivity && screen.contains("toast \"Invalid email or password\""))
        screen = stand.host.steps("type passwordText alice-pass-1", "click logInButton")
        assertTrue(screen, stand.host.activity is MainActivity)
        stand.refuseLogin()
        screen = stand.relaunch()
        // split gives one more part than there are matches, so size 3 means the text "login alice"
        // appears exactly twice in the mail output.
        assertTrue(screen, stand.host.activity is MainActivity && stand.mail.toString().split("login alice").size == 3)
    }

    @Test
    fun offlineLoginOnlyWithTheStoredPassword() {
        val stand = start()
        stand.logIn("alice@example.com", "alice-pass-1")
        stand.refuseLogin()
        // With the server down and the stored password removed, the relaunch can neither reach the
        // server nor log in offline.
        stand.server.stop()
        val stored = stand.preferences.password
        stand.preferences.edit { remove("password") }
        var screen = stand.relaunch()
        // The email is still prefilled, so only the password has to be typed again.
        assertTrue(screen, stand.host.activity is LoginActivity && screen.contains("field #emailText \"alice@example.com\""))
        screen = stand.host.steps("type passwordText alice-pass-9", "click logInButton")
        // The toast is matched only by its start, because the message goes on after "Network
        // error.".
        assertTrue(screen, stand.host.activity is LoginActivity && screen.contains("toast \"Network error."))
        // Putting the stored password back is what lets the next relaunch in offline while the
        // server is still down.
        stand.preferences.password = stored
        screen = stand.relaunch()
        assertTrue(screen, stand.host.activity is MainActivity && screen.contains("You are logged in offline."))
    }

    @Test
    fun managedLoginFallsBackToTheSavedPasswordOnErrorThreeOnly() {
        val stand = start()
        assertTrue(stand.logIn("erin@example.com", "erin-ad-pass-1"), stand.host.activity is MainActivity)
        stand.refuseLogin()
        // Sends {"up":false} to the server's admin endpoint before the relaunch.
        directory(false)
        var screen = stand.relaunch()
        assertTrue(screen, stand.host.activity is MainActivity && stand.mail.toString().contains("login erin@example.com from"))
        directory(true)
        stand.refuseLogin()
        // With the directory back up and no saved password, the wrong directory password below
        // must be refused as invalid.
        stand.preferences.edit { remove("password") }
        stand.relaunch()
        screen = stand.host.steps("type passwordText erin-ad-pass-9", "click logInButton")
        assertTrue(screen, stand.host.activity is LoginActivity && screen.contains("toast \"Invalid email or password\""))
    }

    @Test
    fun emailAndPasswordRules() {
        // Launching creates the application, so its resources can be read for the expected error
        // text.
        AppHost().launch()
        val context: Context = RuntimeEnvironment.getApplication()
        val invalid = context.getString(com.ralrizo.viivo.R.string.error_email_address_not_valid)
        // The email without a domain makes the input invalid and gives the email error. The
        // one-character password gives no password error.
        assertEquals(listOf(false, invalid, ""), LoginInput("alice@", "x", "").let { listOf(it.isValid, it.getEmailError(context), it.getPasswordError(context)) })
        assertTrue(LoginInput("alice@example.com", "x", "").isValid)
    }

    private fun start() = AccountStand().also { stand = it }

    private fun directory(up: Boolean) {
        // Only called after start() has set the stand.
        stand!!.server.post("admin/directory", "{\"up\":$up}")
    }
}
