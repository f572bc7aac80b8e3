/*
 * Reads and writes Policy as a JSON object with a single id key, ignoring any other keys on input.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class PolicyJsonAdapter(moshi: Moshi) : JsonAdapter<Policy>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "id")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Policy {
        // Stays null until an id key is seen, which is how a missing id is detected after the
        // loop.
        var id: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                -1 -> {
                    // Other keys are discarded, so extra data does not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id": 5} yields Policy(5), while {} fails here with a missing-property
        // error.
        return Policy(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Policy?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes exactly one key, so a round trip drops any keys that were skipped on read.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(Policy)"
}
