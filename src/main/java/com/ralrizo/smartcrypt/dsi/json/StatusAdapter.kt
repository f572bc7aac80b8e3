/*
 * Moshi adapter that writes a Status as an object with code, description and level, but reads back
 * only the code.
 */
package com.ralrizo.smartcrypt.dsi.json

import com.ralrizo.smartcrypt.dsi.models.Status
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Serializer for [Status].
 *
 * @suppress
 */
internal class StatusAdapter {

    @ToJson
    fun toJson(status: Status): Map<String, Any> {
        val map = LinkedHashMap<String, Any>(2)
        map["code"] = status.code
        map["description"] = status.description
        map["level"] = status.level
        return map
    }

    @FromJson
    fun fromJson(json: Map<String, Any>): Status {
        // Untyped JSON numbers arrive as Double, so the code is cast first and then truncated to
        // Int.
        val code = json["code"] as Double
        return Status.forCode(code.toInt())
    }
}
