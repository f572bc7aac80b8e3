package com.ralrizo.viivo.account.migrate

import com.ralrizo.viivo.AppHost
import com.ralrizo.viivo.account.LogoutActivity
import com.ralrizo.viivo.logIn
import com.ralrizo.viivo.startMdsServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MigrateJobTest {
    @Test
    fun wrongThenRightDirectoryPasswordOnTheSameButton() {
        val server = startMdsServer()
        try {
            val host = AppHost(1000)
            host.logIn(server, "dave@example.com", "dave-pass-1")
            assertTrue(host.screen(), host.activity is MigrateActivity)
            host.step("type password wrong-ad-pass")
            host.step("click migrate")
            assertTrue(host.screen().contains("toast \"The account could not be migrated.\""))
            host.step("type password dave-ad-pass-1")
            host.step("click migrate")
            val screen = host.screen()
            assertTrue(screen, screen.contains("toast \"Your account was migrated.\"") && host.activity is LogoutActivity)
        } finally {
            server.stop()
        }
    }
}
