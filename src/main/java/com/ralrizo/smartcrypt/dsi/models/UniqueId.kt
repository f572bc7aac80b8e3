/*
 * Pairs a non-negative seconds value with a random int to form an identifier.
 */
package com.ralrizo.smartcrypt.dsi.models

import java.util.Random

import com.squareup.moshi.JsonClass

/**
 * The time field must not be negative.
 */
@JsonClass(generateAdapter = true)
data class UniqueId(
    val time: Int,
    val random: Int
) {
    init {
        require(time >= 0) { "time must be positive" }
    }

    companion object {
        /**
         * Time is in whole seconds, so 5999 ms gives 5; the random part may be negative.
         */
        @Suppress("MagicNumber")
        fun newInstance() = UniqueId((System.currentTimeMillis() / 1000).toInt(), Random().nextInt())
    }
}
