/*
 * Converts ExtractEvent objects to and from JSON objects with Moshi, one property at a time. The
 * constructor asks Moshi for one delegate adapter per value type, two of them qualified by
 * Iso8601, and both directions route each property through the matching delegate. fromJson gathers
 * properties into local nullable variables in whatever order the keys arrive, and builds the event
 * only after the whole object is consumed. Because of that, a missing required key is reported at
 * the end, while an explicit null is reported at once. toJson writes all sixteen keys in a fixed
 * order.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.ralrizo.smartcrypt.dsi.internal.Iso8601
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

class ExtractEventJsonAdapter(moshi: Moshi) : JsonAdapter<ExtractEvent>() {
    /**
     * Key order here fixes the index that selectName returns, so each position must stay in step
     * with the when branches in fromJson; session_id is index 0 and action is index 15.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "session_id",
        "task_id",
        "step_id",
        "archive",
        "item",
        "item_id",
        "size",
        "modified",
        "status",
        "signature",
        "timestamp",
        "fne",
        "checksum",
        "encryption",
        "category",
        "action",
    )

    /**
     * One adapter serves both session_id and task_id; the last argument only labels the property
     * in Moshi's error messages.
     */
    private val uniqueIdAdapter: JsonAdapter<UniqueId> = moshi.adapter(UniqueId::class.java, emptySet(), "session_id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "step_id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "archive")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "item")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "size")

    /**
     * Moshi reads the Iso8601 qualifier back off this very field through reflection, looking it up
     * by the name string passed below, so renaming the property without updating that string
     * breaks adapter lookup when the adapter is constructed.
     */
    @field:Iso8601
    private val nullableLongAtIso8601Adapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        Types.getFieldJsonQualifierAnnotations(ExtractEventJsonAdapter::class.java, "nullableLongAtIso8601Adapter"),
        "modified",
    )

    private val statusAdapter: JsonAdapter<Status> = moshi.adapter(Status::class.java, emptySet(), "status")

    /**
     * The parameterized List type lets Moshi resolve an element adapter for X509, so signature is
     * read and written as a JSON array of X509 values.
     */
    private val nullableListOfX509Adapter = moshi.adapter<List<X509>?>(
        Types.newParameterizedType(
            List::class.java,
            X509::class.java,
        ),
        emptySet(),
        "signature",
    )

    /**
     * Uses the same qualifier lookup as the modified adapter, but for a primitive Long because
     * timestamp is required.
     */
    @field:Iso8601
    private val longAtIso8601Adapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        Types.getFieldJsonQualifierAnnotations(ExtractEventJsonAdapter::class.java, "longAtIso8601Adapter"),
        "timestamp",
    )

    /**
     * Shared by fne and checksum.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "fne")

    private val nullableDecryptionAdapter = moshi.adapter<Decryption?>(Decryption::class.java, emptySet(), "encryption")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ExtractEvent {
        // All locals start null, so after the loop a null means the key never appeared; explicit
        // JSON nulls for required keys are rejected inside the loop instead.
        var sessionId: UniqueId? = null
        var taskId: UniqueId? = null
        var stepId: Int? = null
        var archive: String? = null
        var item: String? = null
        var item_id: String? = null
        var size: Long? = null
        var modified: Long? = null
        var status: Status? = null
        var signature: List<X509>? = null
        var timestamp: Long? = null
        var fne: Boolean? = null
        var checksum: Boolean? = null
        var encryption: Decryption? = null
        var category: String? = null
        var action: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value wins, since each branch simply reassigns its
            // variable.
            when (reader.selectName(options)) {
                0 -> sessionId = uniqueIdAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'session_id' was null at ${reader.path}",
                )

                1 -> taskId = uniqueIdAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'task_id' was null at ${reader.path}",
                )

                2 -> stepId = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'step_id' was null at ${reader.path}",
                )

                // archive, modified, signature and encryption are optional: an explicit JSON null
                // and an absent key both leave the variable null.
                3 -> archive = nullableStringAdapter.fromJson(reader)

                4 -> item = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'item' was null at ${reader.path}",
                )

                5 -> item_id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'item_id' was null at ${reader.path}",
                )

                6 -> size = longAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'size' was null at ${reader.path}",
                )

                7 -> modified = nullableLongAtIso8601Adapter.fromJson(reader)

                8 -> status = statusAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'status' was null at ${reader.path}",
                )

                9 -> signature = nullableListOfX509Adapter.fromJson(reader)

                // Unlike modified, timestamp is required, and it must not be null.
                10 -> timestamp = longAtIso8601Adapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'timestamp' was null at ${reader.path}",
                )

                11 -> fne = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'fne' was null at ${reader.path}",
                )

                12 -> checksum = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'checksum' was null at ${reader.path}",
                )

                13 -> encryption = nullableDecryptionAdapter.fromJson(reader)

                14 -> category = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'category' was null at ${reader.path}",
                )

                15 -> action = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'action' was null at ${reader.path}",
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required properties are checked in constructor-argument order, so when several keys are
        // missing only the first is reported, for example session_id before item; category and
        // action are not passed here.
        val event = ExtractEvent(
            session_id = sessionId ?: throw JsonDataException("Required property 'session_id' missing at ${reader.path}"),
            task_id = taskId ?: throw JsonDataException("Required property 'task_id' missing at ${reader.path}"),
            step_id = stepId ?: throw JsonDataException("Required property 'step_id' missing at ${reader.path}"),
            archive = archive,
            item = item ?: throw JsonDataException("Required property 'item' missing at ${reader.path}"),
            item_id = item_id ?: throw JsonDataException("Required property 'item_id' missing at ${reader.path}"),
            size = size ?: throw JsonDataException("Required property 'size' missing at ${reader.path}"),
            modified = modified,
            status = status ?: throw JsonDataException("Required property 'status' missing at ${reader.path}"),
            signature = signature,
            timestamp = timestamp ?: throw JsonDataException("Required property 'timestamp' missing at ${reader.path}"),
            fne = fne ?: throw JsonDataException("Required property 'fne' missing at ${reader.path}"),
            checksum = checksum ?: throw JsonDataException("Required property 'checksum' missing at ${reader.path}"),
            encryption = encryption,
        )

        // category and action are applied by copying. When either key was absent, the value the
        // constructor produced is kept; when it was present, the JSON value replaces it.
        return event.copy(
            category = category ?: event.category,
            action = action ?: event.action,
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ExtractEvent?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, and every property is handed to
        // its adapter, including optional ones whose value is null.
        writer.beginObject()
        writer.name("session_id")
        uniqueIdAdapter.toJson(writer, value.session_id)
        writer.name("task_id")
        uniqueIdAdapter.toJson(writer, value.task_id)
        writer.name("step_id")
        intAdapter.toJson(writer, value.step_id)
        writer.name("archive")
        nullableStringAdapter.toJson(writer, value.archive)
        writer.name("item")
        stringAdapter.toJson(writer, value.item)
        writer.name("item_id")
        stringAdapter.toJson(writer, value.item_id)
        writer.name("size")
        longAdapter.toJson(writer, value.size)
        writer.name("modified")
        nullableLongAtIso8601Adapter.toJson(writer, value.modified)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("signature")
        nullableListOfX509Adapter.toJson(writer, value.signature)
        writer.name("timestamp")
        longAtIso8601Adapter.toJson(writer, value.timestamp)
        writer.name("fne")
        booleanAdapter.toJson(writer, value.fne)
        writer.name("checksum")
        booleanAdapter.toJson(writer, value.checksum)
        writer.name("encryption")
        nullableDecryptionAdapter.toJson(writer, value.encryption)
        writer.name("category")
        stringAdapter.toJson(writer, value.category)
        writer.name("action")
        stringAdapter.toJson(writer, value.action)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(ExtractEvent)"
}
