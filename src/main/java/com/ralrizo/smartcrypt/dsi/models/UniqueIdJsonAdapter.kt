/*
 * Converts UniqueId to and from a JSON object with the integer keys time and random, using Moshi
 * streams. Both keys must be present and non-null when reading, and unknown keys are skipped with
 * their values. The constructor runs last, so a negative time fails its require check with
 * IllegalArgumentException rather than JsonDataException.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UniqueIdJsonAdapter(moshi: Moshi) : JsonAdapter<UniqueId>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("time",
                    "random")

    /**
     * One int adapter serves both time and random, even though it is looked up under the name
     * time.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType,
                    emptySet(), "time")

    override fun fromJson(reader: JsonReader): UniqueId {
        var time: Int? = null
        var random: Int? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> time = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
                1 -> random = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'random' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UniqueId(
                time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}"),
                random = random ?: throw JsonDataException("Required property 'random' missing at ${reader.path}")
        )
    }

    /**
     * A null value throws instead of writing JSON null; callers that need null support wrap this
     * adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: UniqueId?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("time")
        intAdapter.toJson(writer, value.time)
        writer.name("random")
        intAdapter.toJson(writer, value.random)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UniqueId)"
}
