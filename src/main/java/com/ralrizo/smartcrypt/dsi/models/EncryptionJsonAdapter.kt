/*
 * Reads and writes an Encryption as a JSON object with the keys access, method, kms and
 * encrypted_for, using one Moshi adapter per value, each obtained once when the adapter is built.
 * fromJson scans the keys in any order into local nullable variables and builds the Encryption
 * only after the object is closed. access and method must be present and non-null, while kms and
 * encrypted_for may be absent or null. toJson writes the four keys in a fixed order and refuses a
 * null Encryption.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EncryptionJsonAdapter(moshi: Moshi) : JsonAdapter<Encryption>() {
    /**
     * The index of each name here is what selectName returns, so this order must match the
     * branches 0 to 3 in fromJson. Any other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access", "method", "kms", "encrypted_for")

    private val accessTypeAdapter: JsonAdapter<AccessType> = moshi.adapter(AccessType::class.java, emptySet(), "access")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "method")

    private val nullableKMSAdapter: JsonAdapter<Kms?> = moshi.adapter(Kms::class.java, emptySet(), "kms")

    private val nullableListOfX509Adapter: JsonAdapter<List<X509>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, X509::class.java), emptySet(), "encrypted_for")

    override fun fromJson(reader: JsonReader): Encryption {
        var accessType: AccessType? = null
        var encryptionMethodType: String? = null
        var kms: Kms? = null
        var x509 : List<X509>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    accessType = accessTypeAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'access' was null at " + reader.path)
                }
                1 -> {
                    encryptionMethodType = stringAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'method' was null at " + reader.path)
                }
                2 -> {
                    // A null or absent kms is accepted and left as null.
                    kms = nullableKMSAdapter.fromJson(reader)
                }
                3 -> {
                    x509 = nullableListOfX509Adapter.fromJson(reader)
                }
                // Unknown names are skipped together with their values.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required-property checks run only after endObject, so a missing access or method is
        // detected once the whole object has been read.
        val result = Encryption(
                accessType ?: throw JsonDataException("Required property 'access' missing at " + reader.path),
                encryptionMethodType ?: throw JsonDataException("Required property 'method' missing at " + reader.path),
                kms,
                x509
                )

        return result
    }

    override fun toJson(writer: JsonWriter, value: Encryption?) {
        // Null is rejected here because this adapter handles only non-null values.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access")
        accessTypeAdapter.toJson(writer, value.access)
        writer.name("method")
        stringAdapter.toJson(writer, value.method)
        writer.name("kms")
        nullableKMSAdapter.toJson(writer, value.kms)
        writer.name("encrypted_for")
        nullableListOfX509Adapter.toJson(writer, value.encrypted_for)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Encryption)"
}
