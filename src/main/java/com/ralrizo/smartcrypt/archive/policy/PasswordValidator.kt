package com.ralrizo.smartcrypt.archive.policy

/**
 * Checks passwords against password rules.
 */
public fun interface PasswordValidator {
    /**
     * Checks to see if the provided [password] adheres to the password complexity rules.
     */
    public fun verifyPasswordComplexity(password: String): String?
}
