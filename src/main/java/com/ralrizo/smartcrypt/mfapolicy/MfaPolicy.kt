package com.ralrizo.smartcrypt.mfapolicy

import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws

/**
 * Class containing the all necessary policy definitions for the types of Multi-Factor Authentication and how they
 * can/should be used.
 *
 * @property totp defines if TOTP can be setup and used as an MFA method
 * @property accountTransfer defines if an account transfer requires MFA
 * @property login defines if logging in requires MFA
 * @property encrypt defines if encrypting requires MFA
 * @property decrypt defines if decrypting requires MFA
 * @property addMFAPair defines if adding an MFA pairing requires MFA
 * @property removeMFAPair defines if removing an MFA pairing requires MFA
 * @property modifyMFASetting defines if modifying an MFA setting requires MFA
 * @property createKey defines if creating a key requires MFA
 * @property deleteKey defines if deleting a key requires MFA
 * @property manageKey defines if managing a key requires MFA
 * @property requestKey defines if requesting a key requires MFA
 * @property required defines if this entire policy is required
 */
@Serializable
data class MfaPolicy(
    val totp: MfaTotpPolicy,
    val accountTransfer: Requirement? = null,
    val login: Requirement? = null,
    val encrypt: Requirement? = null,
    val decrypt: Requirement? = null,
    val addMFAPair: Requirement? = null,
    val removeMFAPair: Requirement? = null,
    val modifyMFASetting: Requirement? = null,
    val createKey: Requirement? = null,
    val deleteKey: Requirement? = null,
    val manageKey: Requirement? = null,
    val requestKey: Requirement? = null,
    val required: Boolean = false
) {
    companion object {
        /**
         * Java callers see JsonException as a checked exception and can call MfaPolicy.fromJson
         * without going through Companion.
         */
        @Throws(JsonException::class)
        @JvmStatic
        fun fromJson(json: String): MfaPolicy {
            return try {
                // JSON without "totp" fails because that field has no default; absent requirement
                // fields parse as null and "required" as false.
                jsonFormat.decodeFromString(serializer(), json)
            } catch (e: SerializationException) {
                // Only SerializationException is translated, so callers handle JsonException; its
                // message and cause are passed on, while other exceptions propagate unchanged.
                throw JsonException(e.message, e.cause)
            }
        }
    }
}
