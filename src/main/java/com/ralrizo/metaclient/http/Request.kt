/*
 * Value holder for an outgoing HTTP call: verb, URL, body bytes and headers.
 */
package com.ralrizo.metaclient.http

import okio.ByteString

data class Request(
    val verb: Verb,
    val url: String,
    val content: ByteString,
    val headers: Map<String, String>
)
