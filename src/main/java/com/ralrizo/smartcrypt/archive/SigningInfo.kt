/*
 * Immutable value pairing an alias with its password for signing.
 */
package com.ralrizo.smartcrypt.archive

data class SigningInfo(val alias: String, val password: String)
