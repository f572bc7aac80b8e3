/*
 * Lets callers write bundle[key] = value, with each overload forwarding to the Bundle put method
 * for its value type, so a null String or Parcelable reaches putString or putParcelable.
 */
@file:JvmName("BundleUtils")

package com.ralrizo.viivo.common

import android.os.Bundle
import android.os.Parcelable

operator fun Bundle.set(key: String, value: String?) {
    putString(key, value)
}

operator fun Bundle.set(key: String, value: Boolean) {
    putBoolean(key, value)
}

operator fun Bundle.set(key: String, value: Long) {
    putLong(key, value)
}

operator fun Bundle.set(key: String, value: ArrayList<out Parcelable>) {
    putParcelableArrayList(key, value)
}

operator fun Bundle.set(key: String, value: Parcelable?) {
    putParcelable(key, value)
}
