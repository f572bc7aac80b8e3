/*
 * Packs a UniqueId into one JSON Long, with time in the high 32 bits and random in the low 32.
 */
package com.ralrizo.smartcrypt.dsi.json

import com.ralrizo.smartcrypt.dsi.models.UniqueId
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Serializer for [UniqueId].
 *
 * @suppress
 */
internal class UniqueIdAdapter {

    @ToJson
    fun toJson(id: UniqueId): Long {
        // Masking stops a negative random, such as -1, from sign-extending into the time bits.
        return (id.time.toLong() shl 32) + (id.random.toLong() and 0xFFFFFFFFL)
    }

    @FromJson
    fun fromJson(id: Long): UniqueId {
        return UniqueId((id shr 32).toInt(), id.toInt())
    }
}
