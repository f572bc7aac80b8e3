/*
 * Checks the length boundary: a seven-character password is invalid and an eight-character one is
 * valid.
 */
package com.ralrizo.viivo.account.changepassword

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChangePasswordInputTest {
    @Test
    fun passwordNeedsEightCharacters() {
        assertFalse(ChangePasswordInput("1234567").isValid)
        assertTrue(ChangePasswordInput("12345678").isValid)
    }
}
