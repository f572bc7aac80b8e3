package com.ralrizo.viivo.persistence

import com.ralrizo.metaclient.MetaClient
import com.ralrizo.viivo.DaggerGlobalComponent
import com.ralrizo.viivo.app
import com.ralrizo.viivo.loggedInApp
import com.ralrizo.viivo.metaClient
import com.ralrizo.viivo.metaClientStorage
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MetaClientStorageTest {
    /** A next start: a new graph with its own client, loading what the last one saved. */
    private fun nextStart(): MetaClient {
        val graph = DaggerGlobalComponent.builder().context(app).build()
        graph.metaClientStorage.load()
        return graph.metaClient
    }

    @Test
    fun restoreKeepsLoginAndBadStateLogsOut() {
        val (server, host) = loggedInApp()
        host.step("back") // the last activity stops: the state is saved
        assertTrue(nextStart().isLoggedIn)

        host.launch() // back in the app, whose client state then turns out unreadable
        File(app.filesDir, "metadata/account").writeText("not a client state")
        app.globalComponent.metaClientStorage.load()
        host.settle()
        assertTrue(host.screen(), host.ended) // logged out: the data cleared, the process ended
        assertFalse(app.globalComponent.metaClient.isLoggedIn)
        server.stop()
    }
}
