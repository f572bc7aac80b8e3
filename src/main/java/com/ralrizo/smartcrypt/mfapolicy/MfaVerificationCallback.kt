package com.ralrizo.smartcrypt.mfapolicy

/**
 * Callback to handle an MFA challenge.
 *
 * Implementations will consult the information in [MfaPolicy] to
 * present a UI that complies with the policy. It will then collect the data
 * in [MfaVerification] and pass it on to an [MfaSignaler] that finishes the
 * verification on behalf of the callback.
 */
interface MfaVerificationCallback {
    /**
     * Handles an MFA challenge.
     */
    fun verify(signaler: MfaSignaler, verification: MfaVerification, policy: MfaPolicy)
}
