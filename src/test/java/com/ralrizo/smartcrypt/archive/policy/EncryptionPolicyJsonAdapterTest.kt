/*
 * Parses policy JSON with Moshi through EncryptionPolicyJsonAdapter and checks the resulting
 * EncryptionPolicy, contingency key ids and password validator.
 */
package com.ralrizo.smartcrypt.archive.policy

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

class EncryptionPolicyJsonAdapterTest {
    private val adapter = Moshi.Builder().add(EncryptionPolicyJsonAdapter()).build().adapter(EncryptionPolicyInformation::class.java)

    @Test
    fun parsesTeamPolicy() {
        val info = adapter.fromJson("""{"skey_flag":2,"zip_crypt":3,"zip_crypt_pwd":2,"zip_crypt_skey":3,"zip_sign":0,
            |"zip_crypt_alg":"26127,26128","cert_id":"a,b"}""".trimMargin())!!.withId(7)
        val policy = info.encryptionPolicy
        assertEquals(listOf("a", "b"), info.contingencyKeyIds)
        // The algorithm expected is 26127, the first entry of zip_crypt_alg. Reusing the parsed
        // validator leaves only the other fields to compare.
        assertEquals(EncryptionPolicy(7, false, FeatureState.FORCED, FeatureState.DISABLED, FeatureState.FORCED, FeatureState.OFF,
            26127.toShort(), EncryptionPolicyJsonAdapter.SHA_256, policy.passwordValidator), policy)
    }

    @Test
    fun disabledEncryptionDisablesPasswordAndSmartkey() {
        // zip_crypt 2 is expected to override the password (3) and smartkey (1) settings, turning
        // both to DISABLED.
        val policy = adapter.fromJson("""{"zip_crypt":2,"zip_crypt_pwd":3,"zip_crypt_skey":1}""")!!.encryptionPolicy
        assertEquals(FeatureState.DISABLED, policy.passwordEncryption)
        assertEquals(FeatureState.DISABLED, policy.assetEncryption)
        assertEquals(true, policy.userMayCreateAssets)
        // With no password rules in the JSON, even "x" passes, shown by a null message.
        assertEquals(null, policy.passwordValidator.verifyPasswordComplexity("x"))
    }

    @Test
    fun passwordRulesReachThePolicy() {
        val validator = adapter.fromJson("""{"pwd_chk":1,"pwd_min":8,"pwd_max":20,"pwd_d_min":1}""")!!.encryptionPolicy.passwordValidator
        assertEquals("Passphrase must be at least 8 characters long", validator.verifyPasswordComplexity("abc1"))
        // "abc1" has 4 characters, below pwd_min 8; "abcdefg1" has 8 characters with one digit,
        // meeting pwd_d_min 1.
        assertEquals(null, validator.verifyPasswordComplexity("abcdefg1"))
    }
}
