/*
 * Converts EncryptionPolicyJson to and from a JSON object with snake_case keys. fromJson matches
 * each key against a fixed name table by index, keeps each value in a local variable and clears
 * one bit per key it finds in an int mask. It then builds the object through Kotlin's synthetic
 * default-argument constructor, which it looks up by reflection once and caches. toJson writes
 * every property back under the same keys in the same order, using the Int, nullable Int and
 * nullable String adapters that Moshi hands over when the adapter is created.
 */
package com.ralrizo.smartcrypt.archive.policy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GENERATED CODE
 *
 * Moshi Code-gen
 */
@Suppress(
    "DEPRECATION",
    "ArrayInDataClass",
    "RedundantVisibilityModifier",
    "unused",
)
/**
 * Apart from the cached constructor, no state outlives a single call, so one instance can serve
 * repeated reads and writes.
 */
internal class EncryptionPolicyJsonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EncryptionPolicyJson>() {
  /**
   * The position of each name here is the index that selectName returns, and the code relies on it
   * in two places: each index picks a when branch and marks the same bit in mask0. Reordering,
   * inserting or removing a name shifts both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pwd_chk", "pwd_d_min",
      "pwd_d_pos", "pwd_l_min", "pwd_l_pos", "pwd_u_min", "pwd_u_pos", "pwd_s_min", "pwd_s_pos",
      "pwd_max", "pwd_min", "pwd_rep", "skey_flag", "zip_crypt", "zip_crypt_alg", "zip_crypt_pwd",
      "zip_crypt_skey", "zip_sign", "zip_sign_alg", "cert_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "pwd_chk")

  /**
   * skey_flag is the only Int key read as nullable, which is why its constructor parameter is
   * Integer::class.java instead of Integer.TYPE.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "skey_flag")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "zip_crypt_alg")

  /**
   * Concurrent first calls may each do the reflective lookup and store a result. Each stores a
   * constructor for the same signature, so the lookup only repeats and nothing breaks.
   */
  @Volatile
  private var constructorRef: Constructor<EncryptionPolicyJson>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("EncryptionPolicyJson").append(')') }

  override fun fromJson(reader: JsonReader): EncryptionPolicyJson {
    // These zeros only fill the primitive parameter slots. While a field's mask bit is still set,
    // the defaults constructor ignores the value passed and uses the property's declared default
    // instead.
    var pwd_chk: Int? = 0
    var pwd_d_min: Int? = 0
    var pwd_d_pos: Int? = 0
    var pwd_l_min: Int? = 0
    var pwd_l_pos: Int? = 0
    var pwd_u_min: Int? = 0
    var pwd_u_pos: Int? = 0
    var pwd_s_min: Int? = 0
    var pwd_s_pos: Int? = 0
    var pwd_max: Int? = 0
    var pwd_min: Int? = 0
    var pwd_rep: Int? = 0
    // The nullable fields start as null and stay null when their key is absent.
    var skey_flag: Int? = null
    var zip_crypt: Int? = 0
    var zip_crypt_alg: String? = null
    var zip_crypt_pwd: Int? = 0
    var zip_crypt_skey: Int? = 0
    var zip_sign: Int? = 0
    var zip_sign_alg: String? = null
    var cert_id: String? = null
    // All bits start set. Bit n matches option index n and is cleared when that key is read. For
    // example, reading only "pwd_chk" (index 0) leaves mask0 as 0xfffffffe, so every other
    // defaulted parameter takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a non-null Int throws JsonDataException, naming the key and
          // the reader path. A key that is missing is not an error and falls back to the default.
          pwd_chk = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pwd_chk", "pwd_chk",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          pwd_d_min = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pwd_d_min",
              "pwd_d_min", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          pwd_d_pos = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pwd_d_pos",
              "pwd_d_pos", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          pwd_l_min = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pwd_l_min",
              "pwd_l_min", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          pwd_l_pos = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pwd_l_pos",
              "pwd_l_pos", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          pwd_u_min = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pwd_u_min",
              "pwd_u_min", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          pwd_u_pos = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pwd_u_pos",
              "pwd_u_pos", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          pwd_s_min = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pwd_s_min",
              "pwd_s_min", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          pwd_s_pos = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pwd_s_pos",
              "pwd_s_pos", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          pwd_max = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pwd_max", "pwd_max",
              reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          pwd_min = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pwd_min", "pwd_min",
              reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          pwd_rep = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pwd_rep", "pwd_rep",
              reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          // Accepts a JSON null and does not touch mask0. The same holds for the three nullable
          // String keys.
          skey_flag = nullableIntAdapter.fromJson(reader)
        }
        13 -> {
          zip_crypt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zip_crypt",
              "zip_crypt", reader)
          // zip_crypt has index 13, so 0xffffdfff clears bit 13 only. Bits 12, 14, 18 and 19,
          // which belong to the nullable keys, are never cleared.
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          zip_crypt_alg = nullableStringAdapter.fromJson(reader)
        }
        15 -> {
          zip_crypt_pwd = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zip_crypt_pwd",
              "zip_crypt_pwd", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          zip_crypt_skey = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zip_crypt_skey",
              "zip_crypt_skey", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          zip_sign = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zip_sign", "zip_sign",
              reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          zip_sign_alg = nullableStringAdapter.fromJson(reader)
        }
        19 -> {
          cert_id = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested object or array, so unknown
          // keys are ignored instead of failing the read.
          reader.skipValue()
        }
      }
    }
    // If a key appears twice, the later value overwrites the earlier one, and clearing its bit
    // again has no further effect.
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<EncryptionPolicyJson> = this.constructorRef ?:
        EncryptionPolicyJson::class.java.getDeclaredConstructor(Integer.TYPE, Integer.TYPE,
        Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE,
        Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer::class.java, Integer.TYPE,
        String::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE, String::class.java,
        String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The arguments must follow the parameter types of the lookup above exactly: the twenty field
    // values, then the mask, then null for the marker slot.
    return localConstructor.newInstance(
        pwd_chk,
        pwd_d_min,
        pwd_d_pos,
        pwd_l_min,
        pwd_l_pos,
        pwd_u_min,
        pwd_u_pos,
        pwd_s_min,
        pwd_s_pos,
        pwd_max,
        pwd_min,
        pwd_rep,
        skey_flag,
        zip_crypt,
        zip_crypt_alg,
        zip_crypt_pwd,
        zip_crypt_skey,
        zip_sign,
        zip_sign_alg,
        cert_id,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * Writes all twenty keys every time, whether or not they were present when the object was read.
   */
  override fun toJson(writer: JsonWriter, value: EncryptionPolicyJson?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pwd_chk")
    intAdapter.toJson(writer, value.pwd_chk)
    writer.name("pwd_d_min")
    intAdapter.toJson(writer, value.pwd_d_min)
    writer.name("pwd_d_pos")
    intAdapter.toJson(writer, value.pwd_d_pos)
    writer.name("pwd_l_min")
    intAdapter.toJson(writer, value.pwd_l_min)
    writer.name("pwd_l_pos")
    intAdapter.toJson(writer, value.pwd_l_pos)
    writer.name("pwd_u_min")
    intAdapter.toJson(writer, value.pwd_u_min)
    writer.name("pwd_u_pos")
    intAdapter.toJson(writer, value.pwd_u_pos)
    writer.name("pwd_s_min")
    intAdapter.toJson(writer, value.pwd_s_min)
    writer.name("pwd_s_pos")
    intAdapter.toJson(writer, value.pwd_s_pos)
    writer.name("pwd_max")
    intAdapter.toJson(writer, value.pwd_max)
    writer.name("pwd_min")
    intAdapter.toJson(writer, value.pwd_min)
    writer.name("pwd_rep")
    intAdapter.toJson(writer, value.pwd_rep)
    writer.name("skey_flag")
    // For nullable values a null is passed through. Whether the key then appears with a null or is
    // left out depends on the writer's serializeNulls setting.
    nullableIntAdapter.toJson(writer, value.skey_flag)
    writer.name("zip_crypt")
    intAdapter.toJson(writer, value.zip_crypt)
    writer.name("zip_crypt_alg")
    nullableStringAdapter.toJson(writer, value.zip_crypt_alg)
    writer.name("zip_crypt_pwd")
    intAdapter.toJson(writer, value.zip_crypt_pwd)
    writer.name("zip_crypt_skey")
    intAdapter.toJson(writer, value.zip_crypt_skey)
    writer.name("zip_sign")
    intAdapter.toJson(writer, value.zip_sign)
    writer.name("zip_sign_alg")
    nullableStringAdapter.toJson(writer, value.zip_sign_alg)
    writer.name("cert_id")
    nullableStringAdapter.toJson(writer, value.cert_id)
    writer.endObject()
  }
}
