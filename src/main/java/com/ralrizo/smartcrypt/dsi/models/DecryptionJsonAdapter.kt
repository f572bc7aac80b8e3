/*
 * Converts Decryption to and from a JSON object with the keys access, method, kms and
 * decrypted_by, using one Moshi adapter per value type obtained once at construction. Reading
 * accepts the keys in any order and skips unknown ones. It requires access and method to be
 * present and non-null, while kms and decrypted_by may be null or absent. Writing names all four
 * keys in declaration order.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DecryptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Decryption>() {

    /**
     * selectName returns the position in this list, so the order here must match the when branches
     * in fromJson, e.g. "kms" is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "access",
        "method",
        "kms",
        "decrypted_by",
    )

    private val accessTypeAdapter: JsonAdapter<AccessType> = moshi.adapter(AccessType::class.java, emptySet(), "access")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "method")
    private val nullableKmsAdapter: JsonAdapter<Kms?> = moshi.adapter(Kms::class.java, emptySet(), "kms")
    private val nullableListOfX509Adapter: JsonAdapter<List<X509>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, X509::class.java),
        emptySet(),
        "decrypted_by",
    )

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): Decryption {
        reader.beginObject()

        var access: AccessType? = null
        var method: String? = null
        var kms: Kms? = null
        var decrypted_by: List<X509>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for access or method fails at once with a Non-null value
                // error, naming the reader's current path.
                0 -> access = accessTypeAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'access' was null at ${reader.path}")
                1 -> method = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'method' was null at ${reader.path}")
                2 -> kms = nullableKmsAdapter.fromJson(reader)
                3 -> decrypted_by = nullableListOfX509Adapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including nested containers, so unknown
                    // keys never disturb the read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing access or method is reported only here, after endObject, e.g. {"access": ...}
        // alone fails with Required property 'method' missing.
        return Decryption(
            access = access ?: throw JsonDataException("Required property 'access' missing at ${reader.path}"),
            method = method ?: throw JsonDataException("Required property 'method' missing at ${reader.path}"),
            kms = kms,
            decrypted_by = decrypted_by,
        )
    }

    override fun toJson(writer: JsonWriter, value: Decryption?) {
        // Callers that need to write a null Decryption must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access")
        accessTypeAdapter.toJson(writer, value.access)
        writer.name("method")
        stringAdapter.toJson(writer, value.method)
        writer.name("kms")
        nullableKmsAdapter.toJson(writer, value.kms)
        writer.name("decrypted_by")
        nullableListOfX509Adapter.toJson(writer, value.decrypted_by)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Decryption)"
}
