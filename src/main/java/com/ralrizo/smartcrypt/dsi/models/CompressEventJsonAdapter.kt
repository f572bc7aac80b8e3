/*
 * Converts CompressEvent to and from a JSON object whose keys are the snake_case property names.
 * Each value is handed to a Moshi adapter that the constructor fetches once from the supplied
 * Moshi instance. Reading collects each recognised key into a local, skips unknown keys, then
 * builds the event and fails on any missing required property. Writing names every property in one
 * fixed order. The modified and timestamp adapters carry the Iso8601 qualifier, which is read by
 * reflection from their own field names, so renaming either field also means changing the matching
 * string.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.ralrizo.smartcrypt.dsi.internal.Iso8601
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CompressEventJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CompressEvent>() {

    /**
     * The position of each name here is the index that selectName returns and that the when
     * branches in fromJson match on, e.g. "size" is 6 and "action" is 16; inserting or reordering
     * a name shifts every later branch.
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
        "encryption",
        "user_encryption",
        "policy",
        "contingency_keys",
        "category",
        "action",
    )

    /**
     * The trailing string in each lookup is only a field label Moshi uses when reporting a failed
     * lookup; one adapter instance serves every field of its type, so uniqueIdAdapter reads both
     * session_id and task_id.
     */
    private val uniqueIdAdapter: JsonAdapter<UniqueId> = moshi.adapter(UniqueId::class.java, emptySet(), "session_id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "step_id")
    /**
     * Shared by archive, item, item_id, category and action, all of which reject a JSON null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "archive")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "size")

    // Qualifier annotations are read back from this field by name.
    @field:Iso8601
    private val nullableLongAtIso8601Adapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        Types.getFieldJsonQualifierAnnotations(CompressEventJsonAdapter::class.java, "nullableLongAtIso8601Adapter"),
        "modified",
    )
    private val statusAdapter: JsonAdapter<Status> = moshi.adapter(Status::class.java, emptySet(), "status")
    /**
     * One list adapter serves both signature and contingency_keys; a JSON null for either yields
     * null rather than an error.
     */
    private val nullableListOfX509Adapter: JsonAdapter<List<X509>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, X509::class.java),
        emptySet(),
        "signature",
    )

    // Qualifier annotations are read back from this field by name.
    @field:Iso8601
    private val longAtIso8601Adapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        Types.getFieldJsonQualifierAnnotations(CompressEventJsonAdapter::class.java, "longAtIso8601Adapter"),
        "timestamp",
    )
    /**
     * These nullable adapters let encryption, user_encryption and policy be null or absent without
     * failing the read.
     */
    private val nullableEncryptionAdapter: JsonAdapter<Encryption?> = moshi.adapter(Encryption::class.java, emptySet(), "encryption")
    private val nullableUserEncryptionAdapter: JsonAdapter<UserEncryption?> = moshi.adapter(UserEncryption::class.java, emptySet(), "user_encryption")
    private val nullablePolicyAdapter: JsonAdapter<Policy?> = moshi.adapter(Policy::class.java, emptySet(), "policy")

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): CompressEvent {
        // The input must be a JSON object; beginObject fails on any other token.
        reader.beginObject()

        // Locals start as null so the checks after the loop can tell an absent key from a present
        // one; for required fields a JSON null that is present is already rejected inside the
        // loop.
        var session_id: UniqueId? = null
        var task_id: UniqueId? = null
        var step_id: Int? = null
        var archive: String? = null
        var item: String? = null
        var item_id: String? = null
        var size: Long? = null
        var modified: Long? = null
        var status: Status? = null
        var signature: List<X509>? = null
        var timestamp: Long? = null
        var encryption: Encryption? = null
        var user_encryption: UserEncryption? = null
        var policy: Policy? = null
        var contingency_keys: List<X509>? = null
        var category: String? = null
        var action: String? = null
        while (reader.hasNext()) {
            // A key that appears twice simply overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> session_id = uniqueIdAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'session_id' was null at ${reader.path}")
                1 -> task_id = uniqueIdAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'task_id' was null at ${reader.path}")
                2 -> step_id = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'step_id' was null at ${reader.path}")
                3 -> archive = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'archive' was null at ${reader.path}")
                4 -> item = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'item' was null at ${reader.path}")
                5 -> item_id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'item_id' was null at ${reader.path}")
                6 -> size = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'size' was null at ${reader.path}")
                // modified may be null or absent, unlike timestamp below, which shares the same
                // qualifier but must be present and non-null.
                7 -> modified = nullableLongAtIso8601Adapter.fromJson(reader)
                8 -> status = statusAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'status' was null at ${reader.path}")
                9 -> signature = nullableListOfX509Adapter.fromJson(reader)
                10 -> timestamp = longAtIso8601Adapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'timestamp' was null at ${reader.path}")
                11 -> encryption = nullableEncryptionAdapter.fromJson(reader)
                12 -> user_encryption = nullableUserEncryptionAdapter.fromJson(reader)
                13 -> policy = nullablePolicyAdapter.fromJson(reader)
                14 -> contingency_keys = nullableListOfX509Adapter.fromJson(reader)
                15 -> category = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'category' was null at ${reader.path}")
                16 -> action = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'action' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both skips are needed: skipName consumes the key and skipValue the whole
                    // value, including any nested object or array, so the loop resumes at the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required properties are checked only after the whole object is read, so the error names
        // the first missing one in argument order, e.g. input lacking both step_id and size
        // reports step_id.
        val result = CompressEvent(
            session_id = session_id ?: throw JsonDataException("Required property 'session_id' missing at ${reader.path}"),
            task_id = task_id ?: throw JsonDataException("Required property 'task_id' missing at ${reader.path}"),
            step_id = step_id ?: throw JsonDataException("Required property 'step_id' missing at ${reader.path}"),
            archive = archive ?: throw JsonDataException("Required property 'archive' missing at ${reader.path}"),
            item = item ?: throw JsonDataException("Required property 'item' missing at ${reader.path}"),
            item_id = item_id ?: throw JsonDataException("Required property 'item_id' missing at ${reader.path}"),
            size = size ?: throw JsonDataException("Required property 'size' missing at ${reader.path}"),
            modified = modified,
            status = status ?: throw JsonDataException("Required property 'status' missing at ${reader.path}"),
            signature = signature,
            timestamp = timestamp ?: throw JsonDataException("Required property 'timestamp' missing at ${reader.path}"),
            encryption = encryption,
            user_encryption = user_encryption,
            policy = policy,
            contingency_keys = contingency_keys,
        )
        // The constructor call above takes no category or action, so they are applied through
        // copy; when the JSON lacks either, the value already on the constructed event is kept.
        return result.copy(category = category ?: result.category, action = action ?: result.action)
    }

    override fun toJson(writer: JsonWriter, value: CompressEvent?) {
        // Callers that need to write a null event must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("session_id")
        uniqueIdAdapter.toJson(writer, value.session_id)
        writer.name("task_id")
        uniqueIdAdapter.toJson(writer, value.task_id)
        writer.name("step_id")
        intAdapter.toJson(writer, value.step_id)
        writer.name("archive")
        stringAdapter.toJson(writer, value.archive)
        writer.name("item")
        stringAdapter.toJson(writer, value.item)
        writer.name("item_id")
        stringAdapter.toJson(writer, value.item_id)
        writer.name("size")
        longAdapter.toJson(writer, value.size)
        writer.name("modified")
        // Nullable values are passed to their adapters even when null; whether the key then
        // appears follows the writer's serializeNulls setting.
        nullableLongAtIso8601Adapter.toJson(writer, value.modified)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("signature")
        nullableListOfX509Adapter.toJson(writer, value.signature)
        writer.name("timestamp")
        longAtIso8601Adapter.toJson(writer, value.timestamp)
        writer.name("encryption")
        nullableEncryptionAdapter.toJson(writer, value.encryption)
        writer.name("user_encryption")
        nullableUserEncryptionAdapter.toJson(writer, value.user_encryption)
        writer.name("policy")
        nullablePolicyAdapter.toJson(writer, value.policy)
        writer.name("contingency_keys")
        nullableListOfX509Adapter.toJson(writer, value.contingency_keys)
        writer.name("category")
        stringAdapter.toJson(writer, value.category)
        writer.name("action")
        stringAdapter.toJson(writer, value.action)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CompressEvent)"
}
