/*
 * Logs in an account that lands on the verification screen, then logs out from there. Logging out
 * must end the process, cancel every pending job, report the logout to the server, and leave the
 * app's data directory empty.
 */
package com.ralrizo.viivo.account

import android.app.job.JobScheduler
import com.ralrizo.viivo.AccountStand
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LogoutJobTest {
    @Test
    fun logOutFromTheVerificationScreen() {
        val stand = AccountStand()
        try {
            val app = com.ralrizo.viivo.app
            stand.logIn("carol@example.com", "carol-pass-1")
            val jobs = app.getSystemService(JobScheduler::class.java)
            // Checks the starting state, an account file and at least one pending job, so the
            // later emptiness checks show that logout removed them.
            assertTrue(File(app.dataDir, "files/metadata/account").isFile && jobs.allPendingJobs.isNotEmpty())
            val screen = stand.host.steps("click action_log_out")
            // Android ends the process on clearApplicationUserData(): the sync is cancelled, the session ended, no data left.
            assertTrue(screen, stand.host.ended && jobs.allPendingJobs.isEmpty())
            // The server prints a logout line for the account to the stand's mail output.
            assertTrue(stand.mail.toString().contains("logout carol@example.com"))
            // The whole data directory must be empty, not just the account file.
            assertEquals(listOf<String>(), app.dataDir.list()!!.toList())
        } finally {
            // Stopped in finally, so the server's port is freed even when an assertion fails.
            stand.server.stop()
        }
    }
}
