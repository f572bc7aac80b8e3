/*
 * Fetches the app's AuditLog from the dependency graph of a logged-in app and logs compress
 * events. While the server is up, an event reaches the server console and no file is kept. After
 * the server is stopped, the event is stored as exactly one file under filesDir/auditLog.
 */
package com.ralrizo.viivo.auditlog

import com.ralrizo.smartcrypt.dsi.AuditLog
import com.ralrizo.smartcrypt.dsi.models.CompressEvent
import com.ralrizo.smartcrypt.dsi.models.Status
import com.ralrizo.smartcrypt.dsi.models.UniqueId
import com.ralrizo.viivo.app
import com.ralrizo.viivo.binding
import com.ralrizo.viivo.loggedInApp
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AuditLogDispatchTest {
    @Test
    fun eventIsSentThenRemovedOrKeptWhileServerIsDown() {
        val console = ByteArrayOutputStream()
        val (server, _) = loggedInApp(PrintStream(console, true))
        // AuditLog has no accessor on the component, so it is read through its provider field by
        // reflection.
        val auditLog = app.globalComponent.binding<AuditLog>("provideAuditLog\$app_regularPlayStoreReleaseProvider")
        val stored = File(app.filesDir, "auditLog")
        // Each event carries the log's own session id and a fresh unique id. The item name is the
        // text the assertions look for.
        fun event(item: String) = CompressEvent(auditLog.sessionId, UniqueId.newInstance(), 1, "report.zip", item, item, 3,
            null, Status.OK, null, System.currentTimeMillis(), null, null, null, null)

        auditLog.log(event("a.txt"))
        assertTrue(console.toString(), console.toString().contains("[audit log] alice@example.com: ") && console.toString().contains("a.txt"))
        // list() returns null if the directory is missing, so this also requires the directory to
        // exist, empty after a successful send.
        assertEquals(0, stored.list()!!.size)

        server.stop()
        auditLog.log(event("b.txt"))
        // single() fails unless exactly one file was kept for the unsent event.
        assertTrue(stored.listFiles()!!.single().readText().contains("b.txt"))
    }
}
