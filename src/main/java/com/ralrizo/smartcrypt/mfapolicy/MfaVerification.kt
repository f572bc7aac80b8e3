package com.ralrizo.smartcrypt.mfapolicy

/**
 * Information about how to verify an MFA challenge.
 */
data class MfaVerification(
    private val verificationData: String?,
    /**
     * Optional.
     */
    val proofOfFactorPossession: String? = null,
    /**
     * Optional.
     */
    val pairId: Long = 0L
) {
    /** Returns a [MfaVerification] with [proofOfFactorPossession] set to the given TOTP token. */
    fun withProofOfTotpFactorPossession(totpToken: String) = copy(proofOfFactorPossession = totpToken)
    /** Returns a [MfaVerification] without [proofOfFactorPossession]. */
    fun declineToShowProof() = copy(proofOfFactorPossession = null)
}
