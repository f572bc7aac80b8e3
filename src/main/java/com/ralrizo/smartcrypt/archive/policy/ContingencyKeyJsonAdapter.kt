/*
 * Reads and writes ContingencyKey as a JSON object with data and type fields through Moshi,
 * handing each field to the adapter Moshi supplies for its type. fromJson accepts fields in any
 * order, skips unknown names and throws if a field is null or absent; toJson writes both fields
 * and rejects a null key.
 */
package com.ralrizo.smartcrypt.archive.policy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import okio.ByteString

/**
 * [JsonAdapter] for [ContingencyKey].
 */
class ContingencyKeyJsonAdapter(moshi: Moshi) : JsonAdapter<ContingencyKey>() {
    /**
     * Order matters: selectName returns 0 for data and 1 for type, matching the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    /**
     * The trailing name only labels error messages; no qualifier annotations are applied.
     */
    private val byteStringAdapter: JsonAdapter<ByteString> = moshi.adapter(
        ByteString::class.java,
        emptySet(), "data",
    )

    private val typeAdapter: JsonAdapter<ContingencyKey.Type> = moshi.adapter(
        ContingencyKey.Type::class.java,
        emptySet(),
        "type",
    )

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ContingencyKey").append(')')
    }

    override fun fromJson(reader: JsonReader): ContingencyKey? {
        var dataProperty: ByteString? = null
        var typeProperty: ContingencyKey.Type? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options; a repeated name overwrites the
            // value read earlier.
            when (reader.selectName(options)) {
                0 -> {
                    dataProperty = byteStringAdapter.fromJson(reader)
                    if (dataProperty == null) {
                        throw Util.unexpectedNull("data", "data", reader)
                    }
                }
                1 -> {
                    typeProperty = typeAdapter.fromJson(reader)
                    if (typeProperty == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With both fields present the key is built; otherwise data is checked first, so an object
        // missing both fields reports data.
        var result: ContingencyKey? = null
        if (dataProperty != null && typeProperty != null) {
            result = ContingencyKey(dataProperty, typeProperty)
        } else {
            if (dataProperty == null) {
                throw Util.missingProperty("data", "data", reader)
            }
            if (typeProperty == null) {
                throw Util.missingProperty("type", "type", reader)
            }
        }
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ContingencyKey?) {
        // Callers that need null must wrap this adapter with nullSafe, which writes a JSON null
        // instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        byteStringAdapter.toJson(writer, value.data)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
