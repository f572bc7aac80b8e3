/*
 * Result of an HTTP call: numeric status code and raw body bytes.
 */
package com.ralrizo.metaclient.http

import okio.ByteString

data class Response(
    val httpCode: Int,
    val content: ByteString
)
