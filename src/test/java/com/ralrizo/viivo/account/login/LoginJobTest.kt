package com.ralrizo.viivo.account.login

import android.content.Context
import androidx.core.content.edit
import com.ralrizo.viivo.AccountStand
import com.ralrizo.viivo.AppHost
import com.ralrizo.viivo.MainActivity
import java.net.HttpURLConnection
import java.net.URL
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
    private var stand: AccountStand? = null

    @After
    fun stop() {
        stand?.server?.stop()
    }

    @Test
    fun logsInThenLaterStartLogsInByItself() {
        val stand = start()
        var screen = stand.steps("click logInButton")
        assertTrue(screen, screen.contains("This field must not be empty."))
        screen = stand.logIn("alice@example.com", "wrong-pass-1")
        assertTrue(screen, stand.host.activity is LoginActivity && screen.contains("toast \"Invalid email or password\""))
        screen = stand.steps("type passwordText alice-pass-1", "click logInButton")
        assertTrue(screen, stand.host.activity is MainActivity)
        screen = stand.restart()
        assertTrue(screen, stand.host.activity is MainActivity && stand.mail.toString().split("login alice").size == 3)
    }

    @Test
    fun offlineLoginOnlyWithTheStoredPassword() {
        val stand = start()
        stand.logIn("alice@example.com", "alice-pass-1")
        stand.server.stop()
        var screen = stand.restart()
        assertTrue(screen, stand.host.activity is MainActivity && screen.contains("You are logged in offline."))
        stand.app.preferences.edit { remove("password") }
        screen = stand.restart()
        assertTrue(screen, stand.host.activity is LoginActivity && screen.contains("field #emailText \"alice@example.com\""))
        screen = stand.steps("type passwordText alice-pass-9", "click logInButton")
        assertTrue(screen, stand.host.activity is LoginActivity && screen.contains("toast \"Network error."))
    }

    @Test
    fun managedLoginFallsBackToTheSavedPasswordOnErrorThreeOnly() {
        val stand = start()
        assertTrue(stand.logIn("erin@example.com", "erin-ad-pass-1"), stand.host.activity is MainActivity)
        directory(false)
        var screen = stand.restart()
        assertTrue(screen, stand.host.activity is MainActivity && stand.mail.toString().contains("login erin@example.com from"))
        directory(true)
        stand.app.preferences.edit { remove("password") }
        stand.restart()
        screen = stand.steps("type passwordText erin-ad-pass-9", "click logInButton")
        assertTrue(screen, stand.host.activity is LoginActivity && screen.contains("toast \"Invalid email or password\""))
    }

    @Test
    fun emailAndPasswordRules() {
        AppHost().launch()
        val context: Context = RuntimeEnvironment.getApplication()
        val empty = context.getString(com.ralrizo.viivo.R.string.error_field_must_not_be_empty)
        val invalid = context.getString(com.ralrizo.viivo.R.string.error_email_address_not_valid)
        assertEquals(listOf(false, empty, empty), LoginInput(" ", "", "").let { listOf(it.isValid, it.getEmailError(context), it.getPasswordError(context)) })
        assertEquals(listOf(false, invalid, ""), LoginInput("alice@", "x", "").let { listOf(it.isValid, it.getEmailError(context), it.getPasswordError(context)) })
        assertTrue(LoginInput("alice@example.com", "x", "").isValid)
    }

    private fun start() = AccountStand().also { stand = it }

    private fun directory(up: Boolean) {
        val http = URL(stand!!.server.url() + "admin/directory").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.outputStream.use { it.write("{\"up\":$up}".toByteArray()) }
        assertEquals(200, http.responseCode)
    }
}
