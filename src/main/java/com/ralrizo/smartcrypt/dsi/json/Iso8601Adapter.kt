/*
 * Moshi adapter that turns Long millisecond timestamps marked @Iso8601 into ISO 8601 strings and
 * back, with nullable and non-null overloads so both kinds of field resolve.
 */
package com.ralrizo.smartcrypt.dsi.json

import com.ralrizo.smartcrypt.dsi.internal.Iso8601
import com.ralrizo.smartcrypt.dsi.internal.Iso8601Utils
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Date

/**
 * De/serializer for ISO 8601 formatted date strings.
 *
 * @suppress
 */
internal class Iso8601Adapter {
    @ToJson
    fun toJson(@Iso8601 date: Long?): String? {
        if (date == null) return null
        return Iso8601Utils.format(Date(date))
    }

    @ToJson
    fun toJson(@Iso8601 date: Long): String {
        return Iso8601Utils.format(Date(date))
    }

    @Iso8601
    @FromJson
    fun fromJsonNullable(date: String?): Long? {
        // An empty string reads as null, the same as a missing value, instead of being handed to
        // the parser.
        return if (date == null || date.isEmpty()) {
            null
        } else {
            Iso8601Utils.parse(date).time
        }
    }

    @Iso8601
    @FromJson
    fun fromJson(date: String): Long {
        return Iso8601Utils.parse(date).time
    }
}
