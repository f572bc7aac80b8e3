/*
 * Moshi adapter that writes an AccessType as its message string and reads a JSON string back by
 * passing it to the AccessType constructor.
 */
package com.ralrizo.smartcrypt.dsi.json

import com.ralrizo.smartcrypt.dsi.models.AccessType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Serializer for [AccessType].
 *
 * @suppress
 */
internal class AccessTypeAdapter {

    @ToJson
    fun toJson(type: AccessType): String {
        return type.message
    }

    @FromJson
    fun fromJson(value: String): AccessType {
        return AccessType(value)
    }
}
