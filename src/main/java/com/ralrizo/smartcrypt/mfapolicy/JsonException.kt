/*
 * Checked exception that carries a message and an optional underlying cause.
 */
package com.ralrizo.smartcrypt.mfapolicy

class JsonException(message: String?, cause: Throwable?) : Exception(message, cause)
