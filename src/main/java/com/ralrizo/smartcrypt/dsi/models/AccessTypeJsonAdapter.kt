/*
 * Converts AccessType to and from a JSON object holding one "message" string, and hands the string
 * itself to the adapter Moshi supplies. Reading walks every key, keeps the message and skips all
 * other keys. It then requires that the field was present and non-null. Writing emits the same
 * one-key object and rejects a null value.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * data class AccessType(val message: String)
 * ```
 */
public class AccessTypeJsonAdapter(moshi: Moshi) : JsonAdapter<AccessType>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  public override fun fromJson(reader: JsonReader): AccessType {
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 when the key matches the only entry in options and -1 for any other
      // key. A repeated "message" key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          message = stringAdapter.fromJson(reader) ?: throw
              JsonDataException("Non-null value 'message' was null at " + reader.getPath())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This check runs only after the whole object has been consumed, so an object without
    // "message" fails here rather than inside the loop.
    if (message == null) {
      throw JsonDataException("Required property 'message' missing at " + reader.getPath())
    }
    return AccessType(message)
  }

  public override fun toJson(writer: JsonWriter, value: AccessType?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  /**
   * The 38 is only the builder's starting capacity.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AccessType").append(')') }
}
