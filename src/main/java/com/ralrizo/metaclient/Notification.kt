/*
 * Immutable notification record in which either action label may be null.
 */
package com.ralrizo.metaclient

data class Notification(
    val message: String,
    val action1: String?,
    val action2: String?,
    val urn: String,
    val mode: String,
    val type: String,
    val id: Int,
)
