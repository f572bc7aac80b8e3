package com.ralrizo.viivo.persistence

import com.ralrizo.metaclient.MetaClient
import com.ralrizo.viivo.DaggerGlobalComponent
import com.ralrizo.viivo.account.LogoutActivity
import com.ralrizo.viivo.app
import com.ralrizo.viivo.binding
import com.ralrizo.viivo.loggedInApp
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MetaClientStorageTest {
    /** A next start: a new graph with its own client, loading what the last one saved. */
    private fun nextStart(): MetaClient {
        val graph = DaggerGlobalComponent.builder().context(app).build()
        graph.binding<MetaClientStorage>("getMetaClientStorage").load()
        return graph.binding("provideRefreshingMetaClient\$app_regularPlayStoreReleaseProvider")
    }

    @Test
    fun savedStateKeepsUserLoggedIn() {
        val (server, host) = loggedInApp()
        host.step("back") // the last activity stops: the state is saved
        assertTrue(nextStart().isLoggedIn)

        File(app.filesDir, "metadata/account").writeText("not a client state")
        nextStart()
        assertEquals(LogoutActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        server.stop()
    }
}
