/*
 * Pairs JSON text with a password, counting as present when either one is non-empty.
 */
package com.ralrizo.metaclient

data class EncryptionInfo(
    val json: String,
    val password: String,
) {
    val hasEncryptionInformation = json.isNotEmpty() || password.isNotEmpty()
}
