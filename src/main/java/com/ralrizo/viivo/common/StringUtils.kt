/*
 * Light input checks: an email test against the platform address pattern, and a password test
 * needing eight or more characters.
 */
@file:JvmName("StringUtils")

package com.ralrizo.viivo.common

import android.util.Patterns

// Only the part before "///" is checked.
fun String?.isEmail() = when {
    this == null -> false
    contains("///") -> Patterns.EMAIL_ADDRESS.matcher(substring(0, indexOf("///"))).matches()
    else -> Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun String.isPassword() = length >= 8
