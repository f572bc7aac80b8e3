package com.ralrizo.smartcrypt.mfapolicy

/**
 * Callable from Kotlin and C++.
 */
abstract class NativeMfaVerificationCallback : MfaVerificationCallback {
    // Called from native code; the name must match the one used on the native side.
    @Throws(JsonException::class)
    private fun invokeFromCpp(
        verificationData: String,
        policyJson: String
    ) {
        val signaler = NativeMfaSignaler()
        val verification = MfaVerification(verificationData)
        try {
            verify(signaler, verification, MfaPolicy.fromJson(policyJson))
        } catch (e: Exception) {
            signaler.finish(verification)
            throw e
        }
    }
}
