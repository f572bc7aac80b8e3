/*
 * Status codes with display text and a level; forCode returns the first matching entry and maps
 * unknown codes, such as 3, to OK.
 */
package com.ralrizo.smartcrypt.dsi.models

enum class Status(val code: Int, val description: String, val level: String) {
    OK(0, "OK", "Info"),
    NEEDS_PASSWORD(6, "Passphrase needed", "Warning"),
    NEEDS_CERTIFICATE(7, "Recipient list needed", "Warning"),
    ;

    companion object {
        fun forCode(code: Int) =
            values().find { it.code == code } ?: OK
    }
}
