/*
 * Holds how an item was decrypted: the access type, the method, an optional KMS key description
 * and an optional list of X.509 subjects, with equality and hashing over all four properties.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.ralrizo.smartcrypt.dsi.internal.createDefensiveImmutableCopy
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class Decryption(
    val access: AccessType,
    val method: String,
    /**
     * A KMS object that describes the key(s) used for KMS encryption/decryption.
     */
    val kms: Kms?,
    /**
     * A list of X.509 Subjects.
     */
    val decrypted_by: List<X509>?,
) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            other is Decryption &&
                access == other.access &&
                method == other.method &&
                kms == other.kms &&
                decrypted_by == other.decrypted_by
        }
    }

    /**
     * Combines the four hashes in declaration order with multiplier 31, counting null as 0: with
     * access hash 1, method hash 2 and both nullable fields null, this gives 31*1+2 = 33, then
     * 1023, then 31713.
     */
    override fun hashCode(): Int {
        var result = access.hashCode()
        result = 31 * result + method.hashCode()
        result = 31 * result + (kms?.hashCode() ?: 0)
        result = 31 * result + (decrypted_by?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Decryption(access=$access, method=$method, kms=$kms, decrypted_by=$decrypted_by)"
    }

    public companion object {
        public fun create(
            access: AccessType,
            method: String,
            kms: Kms?,
            decrypted_by: List<X509>?,
        ): Decryption {
            // A null decrypted_by stays null; a non-null list goes through
            // createDefensiveImmutableCopy, while the plain constructor stores whatever list it
            // receives.
            return Decryption(access, method, kms, decrypted_by?.let { createDefensiveImmutableCopy(it) })
        }
    }
}
