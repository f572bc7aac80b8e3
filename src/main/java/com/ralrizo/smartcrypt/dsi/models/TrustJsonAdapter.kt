/*
 * Reads and writes Trust as a JSON object with the keys code and description, using Moshi's
 * streaming reader and writer. Reading stores each known key in a local, skips any other key with
 * its value, and builds Trust only after the object closes. A missing or null code fails with
 * JsonDataException, while description may be absent or null. Writing names both keys in a fixed
 * order.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TrustJsonAdapter(moshi: Moshi) : JsonAdapter<Trust>() {
    /**
     * The position in this list is what selectName returns and what the when branches match: code
     * is 0, description is 1, and -1 is any other name.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("code",
                    "description")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType,
                    emptySet(), "code")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "description")

    override fun fromJson(reader: JsonReader): Trust {
        var code: Int? = null
        var description: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'code' was null at ${reader.path}")
                1 -> description = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor is used directly, so the parsed list is not passed through
        // createDefensiveImmutableCopy.
        return Trust(
                code = code ?: throw JsonDataException("Required property 'code' missing at ${reader.path}"),
                description = description
        )
    }

    override fun toJson(writer: JsonWriter, value: Trust?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("description")
        nullableListOfStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Trust)"
}
