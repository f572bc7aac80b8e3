package com.ralrizo.smartcrypt.mfapolicy

import kotlinx.serialization.Serializable

/**
 * Policy for configuring time-based one-time password (RFC 6238) MFA.
 *
 * @property messagePrompt Prompt to show to the user during an MFA challenge.
 */
@Serializable
data class MfaTotpPolicy(
    private val allowed: Boolean,
    val messagePrompt: String,
    private val messageNoPairsCanCreate: String,
    private val messageNoPairsCannotCreate: String
) {
    /**
     * The empty companion object lets companion extension functions be declared for this type.
     */
    companion object { }
}
