package com.ralrizo.smartcrypt.mfapolicy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @property gracePeriod Grace period of this requirement, serialized as `gp`.
 */
@Serializable
data class Requirement(
    private val mode: Mode = Mode(0),
    @SerialName("gp") private val gracePeriod: Long = 0L
) {
    /**
     * Fields missing from the input decode as Mode(0) and a grace period of 0.
     */
    companion object { }
}
