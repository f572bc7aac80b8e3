/*
 * Runs the smartkeys tab of the main screen against a seeded server. A smartkey with many
 * participants names the first few and counts the rest. Tapping its name keeps the main screen,
 * while modifyAccess opens the editor, and the add button disappears when the seed's policy
 * forbids new smartkeys.
 */
package com.ralrizo.viivo.encryption

import com.ralrizo.viivo.KeysStand
import com.ralrizo.viivo.MainActivity
import com.ralrizo.viivo.SEED
import com.ralrizo.viivo.contacts.SmartkeyEditorActivity
import com.ralrizo.viivo.smartkey
import java.nio.file.Files
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SmartkeyListFragmentTest {
    @Test
    fun smartkeysTabShowsParticipantsPastFiveAsACountAndModifyAccessOpensTheEditor() = KeysStand().use { stand ->
        stand.server.smartkey("alice@example.com", "alice-pass-1", "Team", "bob@example.com", "carol@example.com",
            "dave@example.com", "erin@example.com", "frank@example.com")
        stand.logIn("alice@example.com", "alice-pass-1")
        stand.host.step("click action_smartkeys")
        val screen = stand.host.screen()
        // Counting alice there are six participants, so four rows name people, with dave in the
        // fourth, and the fifth counts erin and frank.
        assertTrue(screen, screen.contains("#participant4 \"Dave Davis - dave@example.com\"")
            && screen.contains("#participant5 \"2 more participants\"") && screen.contains("button #add"))
        stand.host.step("click assetName")
        assertTrue(stand.host.activity is MainActivity)
        stand.host.step("click modifyAccess")
        assertTrue(stand.host.activity is SmartkeyEditorActivity)
    }

    @Test
    fun noAddButtonWhenThePolicyAllowsNoNewSmartkeys() {
        val seed = Files.createTempFile("seed", ".txt")
        // The literal replace changes skey_flag only if the seed spells it without spaces. The
        // server lets team accounts create smartkeys only when that flag's lowest bit is set.
        Files.writeString(seed, Files.readString(SEED).replace("\"skey_flag\":1", "\"skey_flag\":0"))
        KeysStand(seed).use { stand ->
            stand.logIn("alice@example.com", "alice-pass-1")
            stand.host.step("click action_smartkeys")
            assertFalse(stand.host.screen(), stand.host.screen().contains("#add"))
        }
    }
}
