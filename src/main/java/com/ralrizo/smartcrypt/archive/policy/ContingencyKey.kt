/*
 * Holds a contingency key's raw bytes and its X509 or PGP kind, and builds one from server JSON
 * without throwing. parse reads the text as a generic map, base64-decodes data and matches type to
 * the enum ignoring case; each failure is logged and gives null.
 */
package com.ralrizo.smartcrypt.archive.policy

import com.ralrizo.smartcrypt.archive.SmartcryptArchiveLogger
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException
import java.util.Locale
import okio.ByteString
import okio.ByteString.Companion.decodeBase64

@JsonClass(generateAdapter = true)
data class ContingencyKey(
    val data: ByteString,
    val type: Type,
) {
    enum class Type {
        X509,
        PGP,
    }

    companion object {

        /**
         * Parse [json] into an instance of [ContingencyKey], logging errors to [logger].
         */
        @JvmStatic
        fun parse(
            moshi: Moshi,
            logger: SmartcryptArchiveLogger,
            json: String?,
        ): ContingencyKey? {
            // Null or empty input returns null without logging anything.
            if (json.isNullOrEmpty()) return null
            val map = try {
                @Suppress("UNCHECKED_CAST")
                moshi.adapter(Map::class.java).fromJson(json) as Map<String, Any>
            } catch (e: IOException) {
                logger.w("Unable to parse json: %s", json)
                return null
            }

            return try {
                // Absent data or invalid base64 leaves data null and reaches the error branch; a
                // non-string value throws ClassCastException, which is caught below.
                val data = (map["data"] as String?)?.decodeBase64()
                val type = map["type"] as String?
                when {
                    // Uppercasing lets "pgp" match PGP; an unrecognised name makes valueOf throw,
                    // and the catch below logs it.
                    data != null && type != null -> ContingencyKey(data, Type.valueOf(type.uppercase(Locale.ENGLISH)))
                    else -> {
                        logger.e("Invalid contingency key JSON from the server: %s", json)
                        null
                    }
                }
            } catch (e: Exception) {
                logger.e(e, "Invalid contingency key JSON from the server: %s", json)
                null
            }
        }
    }
}
