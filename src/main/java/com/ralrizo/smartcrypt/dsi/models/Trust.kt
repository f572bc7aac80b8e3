/*
 * Models a trust code with optional description lines; the factories pass a non-null list through
 * createDefensiveImmutableCopy.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.ralrizo.smartcrypt.dsi.internal.createDefensiveImmutableCopy
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Trust(
    val code: Int,
    val description: List<String>?
) {
    companion object {
        fun create(code: Int, description: List<String>?) =
            Trust(code, description?.let { createDefensiveImmutableCopy(it) })

        /**
         * Builds a code-only trust whose description stays null.
         */
        fun fromCode(code: Int) = create(code, null)
    }
}
