package com.ralrizo.viivo.sync

import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import com.ralrizo.viivo.app
import com.ralrizo.viivo.loggedInApp
import com.ralrizo.viivo.smartkey
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SyncSchedulerTest {
    @Test
    fun periodicSyncWhileInForeground() {
        val console = ByteArrayOutputStream()
        val (server, host) = loggedInApp(PrintStream(console, true))
        val first = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncScheduler.SYNC_TASK_NAME).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, first.state)

        // Bob shares a smartkey; alice stays in the app past the first run (interval - flex, 900 s).
        server.smartkey("bob@example.com", "bob-pass-1", "Tax 2026", "alice@example.com")
        File(app.filesDir, "metadata").deleteRecursively()
        val screen = host.steps("wait 1000")
        assertEquals(2, Regex("sync alice@example.com").findAll(console.toString()).count()) // the login's and the worker's
        assertTrue(screen, screen.contains("shared the smartkey \"Tax 2026\" with you"))
        assertTrue(File(app.filesDir, "metadata/cache").isFile) // saved after the sync

        host.step("back") // the last activity stops
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfoById(first.id).get().state)
        assertTrue(File(app.filesDir, "metadata/account").isFile)

        host.launch() // foreground again, now with the server's sync interval known
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncScheduler.SYNC_TASK_NAME).get().single()
        lateinit var spec: WorkSpec // the database is not read on the main thread
        thread { spec = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(work.id.toString()) }.join()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        assertEquals(1800_000L, spec.intervalDuration) // the seed's sync interval, 1800 s
        assertEquals(NetworkType.CONNECTED, spec.constraints.requiredNetworkType)
        server.stop()
    }
}
