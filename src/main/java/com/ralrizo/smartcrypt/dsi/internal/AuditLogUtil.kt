/*
 * Helpers that throw a NullPointerException naming a missing value, and copy a list into an
 * unmodifiable snapshot.
 */
@file:JvmName("AuditLogUtil")

package com.ralrizo.smartcrypt.dsi.internal

import java.util.ArrayList
import java.util.Collections

fun <T : Any> checkNotNull(value: T?, name: String): T {
    return value ?: throw NullPointerException("$name may not be null")
}

fun <T> createDefensiveImmutableCopy(value: List<T>): List<T> {
    return Collections.unmodifiableList(ArrayList(value))
}
