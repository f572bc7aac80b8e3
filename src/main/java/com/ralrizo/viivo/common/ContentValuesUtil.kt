/*
 * Lets callers write values[key] = value on ContentValues, with each overload forwarding to the
 * matching put, so the Kotlin type of the value at the call site decides which column type is
 * stored.
 */
@file:JvmName("ContentValuesUtil")

package com.ralrizo.viivo.common

import android.content.ContentValues

/**
 * Every overload takes a non-null type, so null cannot be stored through these operators.
 */
operator fun ContentValues.set(key: String, value: String) {
    put(key, value)
}

operator fun ContentValues.set(key: String, value: Int) {
    put(key, value)
}

operator fun ContentValues.set(key: String, value: Long) {
    put(key, value)
}

operator fun ContentValues.set(key: String, value: Boolean) {
    put(key, value)
}

operator fun ContentValues.set(key: String, value: Double) {
    put(key, value)
}

operator fun ContentValues.set(key: String, value: Short) {
    put(key, value)
}

operator fun ContentValues.set(key: String, value: Byte) {
    put(key, value)
}

operator fun ContentValues.set(key: String, value: ByteArray) {
    put(key, value)
}
