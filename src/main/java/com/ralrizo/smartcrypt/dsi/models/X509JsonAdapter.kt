/*
 * Moshi adapter that turns an X509 into a JSON object with eight snake_case keys and back. Reading
 * matches each key against a fixed Options table and hands the value to the adapter for its type.
 * The X509 is built only after the closing brace, and a JsonDataException is thrown when a
 * required key is null or missing. Writing emits the same keys in the same order. Only trust may
 * be absent or null, and both validity fields go through a Long adapter qualified with Iso8601.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.ralrizo.smartcrypt.dsi.internal.Iso8601
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class X509JsonAdapter(moshi: Moshi) : JsonAdapter<X509>() {
  /**
   * selectName returns a name's position in this list, so the order must match the when branches
   * in fromJson; for example "serial" yields 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pk_sha1", "issuer", "name", "serial", "thumb_sha1", "trust", "valid_from", "valid_to")

  /**
   * This one String adapter handles all five string fields in both directions.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "pk_sha1")

  private val nullableTrustAdapter: JsonAdapter<Trust?> = moshi.adapter(Trust::class.java, emptySet(), "trust")

  /**
   * The qualifier is read back from this backing field by reflection, so the name passed to
   * getFieldJsonQualifierAnnotations must match the property name.
   */
  @field:Iso8601
  private val longAtIso8601Adapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, Types.getFieldJsonQualifierAnnotations(X509JsonAdapter::class.java, "longAtIso8601Adapter"), "valid_from")

  /**
   * Values are held in locals so keys can arrive in any order; a repeated key overwrites the
   * earlier value.
   */
  override fun fromJson(reader: JsonReader): X509? {
    reader.beginObject()
    var pkSha1: String? = null
    var issuer: String? = null
    var name: String? = null
    var serial: String? = null
    var thumbSha1: String? = null
    var trust: Trust? = null
    var validFrom: Long? = null
    var validTo: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here at once, separately from the missing-key checks after
          // the loop.
          pkSha1 = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'pk_sha1' was null at ${reader.path}")
        }
        1 -> {
          issuer = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'issuer' was null at ${reader.path}")
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
        }
        3 -> {
          serial = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'serial' was null at ${reader.path}")
        }
        4 -> {
          thumbSha1 = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'thumb_sha1' was null at ${reader.path}")
        }
        5 -> {
          // No null check here, so trust stays null when it is absent or null.
          trust = nullableTrustAdapter.fromJson(reader)
        }
        6 -> {
          validFrom = longAtIso8601Adapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'valid_from' was null at ${reader.path}")
        }
        7 -> {
          validTo = longAtIso8601Adapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'valid_to' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys give -1, and both the name and its value are skipped, so extra input keys
          // are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so the first missing key in this order is the one
    // reported.
    return X509(
        pk_sha1 = pkSha1 ?: throw JsonDataException("Required property 'pk_sha1' missing at ${reader.path}"),
        issuer = issuer ?: throw JsonDataException("Required property 'issuer' missing at ${reader.path}"),
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        serial = serial ?: throw JsonDataException("Required property 'serial' missing at ${reader.path}"),
        thumb_sha1 = thumbSha1 ?: throw JsonDataException("Required property 'thumb_sha1' missing at ${reader.path}"),
        trust = trust,
        valid_from = validFrom ?: throw JsonDataException("Required property 'valid_from' missing at ${reader.path}"),
        valid_to = validTo ?: throw JsonDataException("Required property 'valid_to' missing at ${reader.path}")
    )
  }

  /**
   * A null value is rejected; callers that need null support wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: X509?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pk_sha1")
    stringAdapter.toJson(writer, value.pk_sha1)
    writer.name("issuer")
    stringAdapter.toJson(writer, value.issuer)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("serial")
    stringAdapter.toJson(writer, value.serial)
    writer.name("thumb_sha1")
    stringAdapter.toJson(writer, value.thumb_sha1)
    writer.name("trust")
    nullableTrustAdapter.toJson(writer, value.trust)
    writer.name("valid_from")
    longAtIso8601Adapter.toJson(writer, value.valid_from)
    writer.name("valid_to")
    longAtIso8601Adapter.toJson(writer, value.valid_to)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(X509)"
}
