/*
 * Logs in an unverified account, which lands on EmailVerificationActivity. Pressing OK too early
 * keeps the user there with a toast. Two quick resend clicks send only one mail. Fetching that
 * mail's link, then pressing OK, reaches MainActivity.
 */
package com.ralrizo.viivo.account.verification

import com.ralrizo.viivo.AccountStand
import com.ralrizo.viivo.MainActivity
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class EmailVerificationJobTest {
    @Test
    fun unverifiedUserGetsInAfterOpeningTheLink() {
        val stand = AccountStand()
        try {
            var screen = stand.logIn("carol@example.com", "carol-pass-1")
            assertTrue(screen, stand.host.activity is EmailVerificationActivity && screen.contains("text #emailText \"carol@example.com\""))
            screen = stand.host.steps("click okButton")
            assertTrue(screen, stand.host.activity is EmailVerificationActivity && screen.contains("toast \"Your email address is not verified yet.\""))
            // The second click comes within the resend throttle, so the server must mail only
            // once.
            stand.host.steps("click resendLink", "click resendLink")
            // Collects every link quoted in a curl command in the mail output.
            val links = Regex("curl '([^']+)'").findAll(stand.mail.toString()).map { it.groupValues[1] }.toList()
            assertEquals("one mail within the throttle", 1, links.size)
            // Fetching the link over HTTP verifies the address on the server, which the next OK
            // press then sees.
            URL(links[0]).readText()
            screen = stand.host.steps("click okButton")
            assertTrue(screen, stand.host.activity is MainActivity)
        } finally {
            stand.server.stop()
        }
    }
}
