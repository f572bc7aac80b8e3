/*
 * Launches the app with no account stored and checks that it opens on LoginActivity, whose text
 * dump shows the email field and the log-in button.
 */
package com.ralrizo.viivo

import com.ralrizo.viivo.account.login.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainActivityStartTest {
    @Test
    fun loggedOutLauncherShowsLogin() {
        val host = AppHost()
        host.launch()
        val screen = host.screen()
        // The screen dump is the failure message, so a failed assertion prints what was shown.
        assertTrue(screen, host.activity is LoginActivity)
        assertTrue(screen, screen.contains("field #emailText") && screen.contains("button #logInButton"))
    }
}
