/*
 * Parses MfaPolicy JSON: the nested totp and login objects are read, unknown keys are ignored, an
 * absent encrypt gives null, and a missing totp throws JsonException.
 */
package com.ralrizo.smartcrypt.mfapolicy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MfaPolicyTest {
    private val totp = """{"allowed":true,"messagePrompt":"Enter your code","messageNoPairsCanCreate":"a","messageNoPairsCannotCreate":"b"}"""

    @Test
    fun parsesPolicyWithModesAndUnknownKeys() {
        val policy = MfaPolicy.fromJson("""{"totp":$totp,"login":{"mode":2,"gp":30},"unknown":1,"required":true}""")
        assertEquals("Enter your code", policy.totp.messagePrompt)
        // "gp" 30 becomes the second value of Requirement.
        assertEquals(Requirement(Mode(2), 30), policy.login)
        assertEquals(null, policy.encrypt)
        assertTrue(policy.required)
    }

    @Test(expected = JsonException::class)
    fun missingTotpFails() {
        MfaPolicy.fromJson("""{"login":{"mode":1}}""")
    }
}
