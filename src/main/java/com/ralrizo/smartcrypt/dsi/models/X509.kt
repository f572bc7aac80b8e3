package com.ralrizo.smartcrypt.dsi.models

import com.ralrizo.smartcrypt.dsi.internal.Iso8601
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class X509(
    /**
     * SHA1 Public Key Fingerprint
     */
    val pk_sha1: String,
    val issuer: String,
    val name: String,
    /**
     * Certificate serial number
     */
    val serial: String,
    /**
     * SHA1 Certificate Fingerprint
     */
    val thumb_sha1: String,
    val trust: Trust?,
    @Iso8601
    /**
     * Certificate start date
     */
    val valid_from: Long,
    @Iso8601
    /**
     * Certificate end date
     */
    val valid_to: Long
) {
    /**
     * Returns a copy with only trust replaced; the receiver is unchanged, and passing null clears
     * trust.
     */
    fun withTrust(trust: Trust?) = copy(trust = trust)
}
