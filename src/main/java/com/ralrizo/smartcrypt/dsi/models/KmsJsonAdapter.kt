/*
 * Reads and writes Kms as a two-key JSON object, using one string adapter for both provider and
 * data.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class KmsJsonAdapter(moshi: Moshi) : JsonAdapter<Kms>() {
    /**
     * selectName returns 0 for provider and 1 for data, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("provider", "data")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "provider")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Kms {
        var provider: String? = null
        var data: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for either key fails immediately with the reader's current
                // path, whereas an absent key fails only after endObject.
                0 -> provider = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'provider' was null at ${reader.path}")
                1 -> data = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'data' was null at ${reader.path}")
                -1 -> {
                    // Unrecognised keys are skipped together with their whole value, including
                    // nested objects, so extra fields never fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // provider is checked first, so when both keys are missing the error names provider.
        return Kms(
            provider = provider ?: throw JsonDataException("Required property 'provider' missing at ${reader.path}"),
            data = data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}"),
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Kms?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Always emits provider and then data, both as strings.
        writer.beginObject()
        writer.name("provider")
        stringAdapter.toJson(writer, value.provider)
        writer.name("data")
        stringAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(Kms)"
}
