/*
 * Starts each test from a freshly logged-in app and its key server, runs the sync worker once, and
 * checks its Result together with the notification channels it posted. A password changed behind
 * the app's back fails with a credentials notice. A forced-upgrade answer fails with an upgrade
 * notice, and an unreachable server asks for a retry with no notice.
 */
package com.ralrizo.viivo.sync

import android.app.NotificationManager
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.ralrizo.mds.MdsServer
import com.ralrizo.viivo.app
import com.ralrizo.viivo.loggedInApp
import com.ralrizo.viivo.metaClient
import com.ralrizo.viivo.post
import com.ralrizo.viivo.session
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The worker as WorkManager makes and runs it: from the Application's configuration, on a background executor. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MetaClientSyncTest {
    /**
     * JUnit builds a new instance for each test, so each test logs in afresh, and the After method
     * stops that test's server.
     */
    private val server: MdsServer = loggedInApp().first

    @After
    fun stop() = server.stop()

    private fun runWorker(): Result {
        val executor = Executors.newSingleThreadExecutor()
        val factory = WorkManagerImpl.getInstance(app).configuration.workerFactory // the app's, from ViivoApplication
        // The two trailing lambdas are the progress and foreground updaters, and their futures are
        // never set.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, listOf(SyncScheduler.SYNC_TASK_TAG),
            WorkerParameters.RuntimeExtras(), 0, executor, WorkManagerTaskExecutor(executor), factory,
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
        // createWorkerWithDefaultFallback asks the app's factory first and builds the class by
        // reflection only if the factory returns null.
        val worker: ListenableWorker = factory.createWorkerWithDefaultFallback(app, MetaClientSync::class.java.name, params)!!
        // The 30-second bound turns a worker that never finishes into a TimeoutException instead
        // of a hung test.
        return worker.startWork().get(30, TimeUnit.SECONDS).also { executor.shutdown() }
    }

    /** The channels of the notifications shown, after checking each is registered. */
    private fun shownChannels(): List<String> {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // requireNotNull throws for a channel that was never created, so a notice posted on an
        // unregistered channel fails the test.
        return shadowOf(manager).allNotifications.map { it.channelId }.onEach { requireNotNull(manager.getNotificationChannel(it)) }
    }

    @Test
    fun passwordChangedOnServerShowsCredentialsNotification() {
        // The server's password change ends every session of alice, including the app's, so the
        // worker's next sync is refused with Login Required.
        server.post("user", """{"old_password":"alice-pass-1","password":"alice-pass-2"}""", server.session("alice@example.com", "alice-pass-1"))
        assertEquals(Result.failure(), runWorker())
        assertEquals(listOf("credentials"), shownChannels())
    }

    @Test
    fun upgradeRequiredShowsUpgradeNotification() {
        val upgrade = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        upgrade.createContext("/") { ex ->
            val answer = """{"category":"Forced Upgrade","message":"Update the app"}""".toByteArray()
            // Every path answers 426 with the Forced Upgrade category, whatever the worker
            // requests.
            ex.sendResponseHeaders(426, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        upgrade.start()
        app.globalComponent.metaClient.setPrefix("http://127.0.0.1:${upgrade.address.port}/")
        assertEquals(Result.failure(), runWorker())
        assertEquals(listOf("upgrade"), shownChannels())
        upgrade.stop(0)
    }

    @Test
    fun serverStoppedRetries() {
        server.stop()
        assertEquals(Result.retry(), runWorker())
        assertEquals(listOf<String>(), shownChannels())
    }
}
