/*
 * Shares a file as another app would, then works the smartkey chooser of the encryption screen. A
 * search for frank must list the title match before the smartkey that has frank only as a
 * participant. A tap must return that smartkey as the selection, and a smartkey created from the
 * chooser must come back selected.
 */
package com.ralrizo.viivo.encryption

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import com.ralrizo.viivo.KeysStand
import com.ralrizo.viivo.smartkey
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AssetListActivityTest {
    @Test
    fun searchPutsTitleHitsFirstATapSelectsAndANewSmartkeyComesBackSelected() = KeysStand().use { stand ->
        stand.server.smartkey("alice@example.com", "alice-pass-1", "Tax 2026", "frank@example.com")
        stand.server.smartkey("alice@example.com", "alice-pass-1", "Frank's budget")
        stand.logIn("alice@example.com", "alice-pass-1")
        // Another app shares a file: the encryption screen, where the smartkey is chosen
        stand.host.activity!!.startActivity(Intent(Intent.ACTION_SEND).setType("text/plain")
            .apply { clipData = ClipData.newRawUri("", Uri.parse("content://com.example.other/report.txt")) })
        // Settling lets the activity started by the share come up before the first step.
        stand.host.settle()
        for (step in listOf("click assetName", "click action_search", "type search_src_text frank")) stand.host.step(step)
        val found = stand.host.screen()
        // The range fails both when Frank's budget is missing (index -1) and when it comes after
        // Tax 2026.
        assertTrue(found, found.indexOf("\"Frank's budget\"") in 0 until found.indexOf("\"Tax 2026\""))
        stand.host.step("click assetName")
        assertTrue(stand.host.activity is EncryptionActivity && stand.host.screen().contains("#assetName \"Frank's budget\""))
        for (step in listOf("click assetName", "click add", "type smartkeyName Receipts", "click action_done")) stand.host.step(step)
        assertTrue(stand.host.activity is EncryptionActivity && stand.host.screen().contains("#assetName \"Receipts\""))
    }
}
