/*
 * Serializes UserEncryption to a JSON object keyed passphrase, smartkey and x509, and parses it
 * back, using Moshi streams. fromJson matches names by their position in options and stores each
 * value in a local. It skips unknown keys with their values. Only after endObject does it check
 * that passphrase was present, throwing JsonDataException if it was not. smartkey and x509 may be
 * missing or null, and then stay null. Each X509 element is handled by whatever adapter Moshi
 * resolves for that type.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserEncryptionJsonAdapter(moshi: Moshi) : JsonAdapter<UserEncryption>() {
    /**
     * The positions matter: passphrase is 0, smartkey is 1 and x509 is 2, matching the when
     * branches below.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("passphrase",
                    "smartkey",
                    "x509")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType,
                    emptySet(), "passphrase")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java,
                    emptySet(), "smartkey")

    private val nullableListOfX509Adapter: JsonAdapter<List<X509>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, X509::class.java),
                    emptySet(), "x509")

    override fun fromJson(reader: JsonReader): UserEncryption {
        var passphrase: Boolean? = null
        var smartkey: String? = null
        var x509: List<X509>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for passphrase fails right here, while an absent key fails later, at
                // construction.
                0 -> passphrase = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'passphrase' was null at ${reader.path}")
                1 -> smartkey = nullableStringAdapter.fromJson(reader)
                2 -> x509 = nullableListOfX509Adapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor is used rather than create, so the parsed x509 list is not passed
        // through createDefensiveImmutableCopy.
        return UserEncryption(
                passphrase = passphrase ?: throw JsonDataException("Required property 'passphrase' missing at ${reader.path}"),
                smartkey = smartkey,
                x509 = x509
        )
    }

    override fun toJson(writer: JsonWriter, value: UserEncryption?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("passphrase")
        booleanAdapter.toJson(writer, value.passphrase)
        writer.name("smartkey")
        nullableStringAdapter.toJson(writer, value.smartkey)
        writer.name("x509")
        nullableListOfX509Adapter.toJson(writer, value.x509)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserEncryption)"
}
