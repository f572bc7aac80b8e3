package com.ralrizo.smartcrypt.archive.policy

/**
 * Stub [PasswordValidator] that always returns a `null` for verification [String].
 */
object StubPasswordValidator : PasswordValidator {
    /**
     * The password is ignored; every input, including an empty one, yields null.
     */
    override fun verifyPasswordComplexity(password: String): String? = null
}
