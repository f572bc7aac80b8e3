package com.ralrizo.smartcrypt.dsi.models

import com.ralrizo.smartcrypt.dsi.internal.createDefensiveImmutableCopy
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserEncryption(
    val passphrase: Boolean,
    val smartkey: String?,
    val x509: List<X509>?
) {
    companion object {
        fun create(passphrase: Boolean, smartkey: String?, x509: List<X509>?) =
            UserEncryption(passphrase, smartkey, x509?.let { createDefensiveImmutableCopy(it) })
    }
}
