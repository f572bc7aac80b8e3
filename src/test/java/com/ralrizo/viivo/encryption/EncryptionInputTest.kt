/*
 * Checks EncryptionInput.isPolicyCompliant and genericError against each FeatureState of the four
 * policy features, using a password rule that calls anything under eight characters short.
 */
package com.ralrizo.viivo.encryption

import com.ralrizo.metaclient.Asset
import com.ralrizo.smartcrypt.archive.policy.EncryptionPolicy
import com.ralrizo.smartcrypt.archive.policy.FeatureState
import com.ralrizo.smartcrypt.archive.policy.FeatureState.DISABLED
import com.ralrizo.smartcrypt.archive.policy.FeatureState.FORCED
import com.ralrizo.smartcrypt.archive.policy.FeatureState.ON
import com.ralrizo.viivo.R
import com.ralrizo.viivo.certificates.ZipCertificateViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EncryptionInputTest {
    private val key = Asset("urn:k", 1, Asset.KIND_SMARTCRYPT, true, true, "Team")
    private val cert = ZipCertificateViewModel("Alice", null, true, "alias")

    /**
     * Every feature defaults to ON, which here permits a setting without requiring it, and each
     * argument overrides one feature.
     */
    private fun input(password: String = "", asset: Asset = Asset.empty(), signing: ZipCertificateViewModel? = null,
                      encryption: FeatureState = ON, pwd: FeatureState = ON, skey: FeatureState = ON, sign: FeatureState = ON) =
        EncryptionInput("a", password, asset, signing, emptyList(),
            EncryptionPolicy(1, true, encryption, pwd, skey, sign, 0, 0) { if (it.length < 8) "short" else null })

    @Test
    fun policyBranches() {
        // No password, smartkey or certificate still complies when no feature is forced.
        assertTrue(input().isPolicyCompliant)
        assertFalse(input(pwd = FORCED).isPolicyCompliant)
        assertTrue(input(asset = key, pwd = FORCED).isPolicyCompliant) // a smartkey meets a forced password
        assertFalse(input("abcdefgh", pwd = DISABLED).isPolicyCompliant)
        // abc has three characters, so the rule returns short and the input fails.
        assertFalse(input("abc").isPolicyCompliant)
        assertFalse(input(skey = FORCED).isPolicyCompliant)
        assertFalse(input(asset = key, skey = DISABLED).isPolicyCompliant)
        assertFalse(input(sign = FORCED).isPolicyCompliant)
        assertFalse(input(signing = cert, sign = DISABLED).isPolicyCompliant)
        // With nothing that encrypts, forced encryption reports the required error, while the next
        // case, a password under disabled encryption, reports the disallowed one.
        assertEquals(R.string.error_policy_encryption_required, input(encryption = FORCED).genericError)
        assertEquals(R.string.error_policy_encryption_disallowed, input("abcdefgh", encryption = DISABLED).genericError)
        // A smartkey alone satisfies forced encryption, just as it satisfies a forced password.
        assertTrue(input(asset = key, encryption = FORCED).isPolicyCompliant)
    }
}
