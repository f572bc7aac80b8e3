/*
 * Holds how an item was encrypted: the access type, the method, an optional KMS key description
 * and an optional list of X.509 subjects it was encrypted for, with equality and hashing over all
 * four properties.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.squareup.moshi.JsonClass
import java.util.Collections

@JsonClass(generateAdapter = true)
public class Encryption(
    val access: AccessType,
    val method: String,
    /**
     * A KMS object that describes the key(s) used for KMS encryption/decryption.
     */
    val kms: Kms?,
    /**
     * A list of X.509 Subjects.
     */
    val encrypted_for: List<X509>?,
) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            other is Encryption &&
                access == other.access &&
                method == other.method &&
                kms == other.kms &&
                encrypted_for == other.encrypted_for
        }
    }

    /**
     * Uses the same 31-multiplier scheme as Decryption, counting a null kms or encrypted_for as 0.
     */
    override fun hashCode(): Int {
        var result = access.hashCode()
        result = 31 * result + method.hashCode()
        result = 31 * result + (kms?.hashCode() ?: 0)
        result = 31 * result + (encrypted_for?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Encryption(access=$access, method=$method, kms=$kms, encrypted_for=$encrypted_for)"
    }

    public companion object {
        public fun create(
            access: AccessType,
            method: String,
            kms: Kms?,
            encrypted_for: List<X509>?,
        ): Encryption {
            // Collections.unmodifiableList wraps a non-null list in a read-only view, so callers
            // of encrypted_for cannot add or remove entries through it; null stays null.
            return Encryption(access, method, kms, encrypted_for?.let { Collections.unmodifiableList(it) })
        }
    }
}
