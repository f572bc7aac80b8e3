/*
 * Forwards a finished verification to native code, passing only its proof and pair id.
 */
package com.ralrizo.smartcrypt.mfapolicy

/**
 * Callable from Kotlin and C++.
 */
class NativeMfaSignaler : MfaSignaler {
    override fun finish(result: MfaVerification) = runInCpp(result.proofOfFactorPossession, result.pairId)
    private external fun runInCpp(proofOfFactorPossession: String?, pairId: Long)
}
