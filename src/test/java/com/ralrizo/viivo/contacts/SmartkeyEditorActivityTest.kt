/*
 * Drives the smartkey editor with scripted host steps. A smartkey is created with one known person
 * ticked and one address typed, then renamed with a participant dropped, and each save is checked
 * against the participant list the server prints to the console. The editor then saves once
 * against a stopped server and once against a port that takes no new connections, and each of
 * these must show the network-issues snackbar. A second test checks that the contacts rationale
 * dialog comes before the READ_CONTACTS request.
 */
package com.ralrizo.viivo.contacts

import android.Manifest
import com.ralrizo.viivo.KeysStand
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SmartkeyEditorActivityTest {
    @Test
    fun createRenameAndChangeAccessReachTheServerAndAnUnreachableServerShowsTheSnackbar() = KeysStand().use { stand ->
        stand.logIn("alice@example.com", "alice-pass-1")
        // bob ticked among the known persons, carol typed in the contacts field
        for (step in listOf("click action_smartkeys", "click add", "type smartkeyName Tax 2026", "click checkBox",
                "type contactsPicker carol@example.com,", "click action_done")) stand.host.step(step)
        // The printed list starts with the owner, alice, followed by the ticked and the typed
        // person.
        assertTrue(stand.console.toString(), stand.console.toString().contains(": [alice@example.com, bob@example.com, carol@example.com]"))
        for (step in listOf("click modifyAccess", "type smartkeyName Taxes 2026", "click checkBox:2", "click action_done")) stand.host.step(step)
        assertTrue(stand.console.toString(), stand.console.toString().contains(": [alice@example.com, carol@example.com]"))
        assertTrue(stand.host.screen().contains("#assetName \"Taxes 2026\""))
        // The port is kept so that a listener can later be bound to the same address the app still
        // calls.
        val port = URL(stand.server.url()).port
        stand.server.stop()
        for (step in listOf("click modifyAccess", "click action_done")) stand.host.step(step)
        assertTrue(stand.host.activity is SmartkeyEditorActivity && stand.host.screen().contains("We ran into network issues"))
        // A server whose accept queue is full answers no connect: the save gives up within seconds.
        ServerSocket(port, 1, InetAddress.getLoopbackAddress()).use { listener ->
            val held = List(3) { Socket().apply { runCatching { connect(listener.localSocketAddress, 500) } } }
            // Waiting lets the earlier snackbar go, so the next check can only see the one this
            // save raises.
            stand.host.step("wait 5")
            assertTrue(!stand.host.screen().contains("We ran into network issues"))
            stand.host.step("click action_done")
            // The save may need several settles before its connect gives up, and any stops at the
            // first screen that shows the snackbar.
            val shown = (1..4).any { stand.host.settle(); stand.host.screen().contains("We ran into network issues") }
            held.forEach { it.close() }
            assertTrue(shown)
        }
    }

    @Test
    fun contactsRationaleComesBeforeThePermissionRequest() = KeysStand().use { stand ->
        stand.logIn("alice@example.com", "alice-pass-1")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true)
        for (step in listOf("click action_smartkeys", "click add")) stand.host.step(step)
        assertTrue(stand.host.screen(), stand.host.screen().contains("Contacts access lets you add people"))
        stand.host.step("click button1")
        assertArrayEquals(arrayOf(Manifest.permission.READ_CONTACTS), shadowOf(stand.host.activity).lastRequestedPermission.requestedPermissions)
    }
}
