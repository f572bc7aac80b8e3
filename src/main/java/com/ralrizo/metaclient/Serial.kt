/*
 * Immutable name-value pair, equal only when both strings match.
 */
package com.ralrizo.metaclient

data class Serial(
    val name: String,
    val value: String,
)
