package com.ralrizo.smartcrypt.dsi.models

import com.ralrizo.smartcrypt.dsi.internal.createDefensiveImmutableCopy
import com.ralrizo.smartcrypt.dsi.internal.Iso8601
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * A step in a task. Also has fields that can be set for the task as a whole.
 */
@JsonClass(generateAdapter = true)
data class CompressEvent(
    val session_id: UniqueId,
    val task_id: UniqueId,
    val step_id: Int,
    val archive: String,
    val item: String,
    val item_id: String,
    val size: Long,
    @Iso8601
    val modified: Long?,
    val status: Status,
    val signature: List<X509>?,
    @Iso8601
    val timestamp: Long,
    val encryption: Encryption?,
    val user_encryption: UserEncryption?,
    val policy: Policy?,
    val contingency_keys: List<X509>?,
    val category: String = "step",
    val action: String = "Add"
) {

    /**
     * Creates a new [CompressEvent] using this [CompressEvent] as a base. The resulting object will have the new information set.
     */
    fun withStepIdAndItemAndItemIdAndSizeAndTimestampAndModified(
        step_id: Int,
        item: String,
        item_id: String,
        size: Long,
        timestamp: Long,
        modified: Long?
    ): CompressEvent {
        // Only the six given fields change; category, action, status and the signature and
        // contingency lists come from this event, and the lists are shared, not copied again.
        return CompressEvent(session_id, task_id, step_id, archive, item, item_id, size, modified, status, signature, timestamp, encryption,
            user_encryption, policy, contingency_keys, category, action)
    }
    companion object {
        /**
         * Creates a step event; the signature and contingency key lists are stored as defensive immutable copies.
         */
        fun create(session_id: UniqueId, task_id: UniqueId, step_id: Int, archive: String, item: String, item_id: String, size: Long,
            modified: Long?, status: Status, signature: List<X509>?, timestamp: Long, policy: Policy?, encryption: Encryption?,
            contingency_keys: List<X509>?, user_encryption: UserEncryption?): CompressEvent {
            // A null list stays null rather than becoming empty.
            val signatureCopy = signature?.let { createDefensiveImmutableCopy(it) }
            val contingencyKeyCopy = contingency_keys?.let { createDefensiveImmutableCopy(it) }
            // Category and action take their defaults, "step" and "Add". The parameters of create
            // put policy before encryption and contingency_keys before user_encryption, unlike the
            // constructor, so arguments must be placed by name, not by position.
            return CompressEvent(session_id, task_id, step_id, archive, item, item_id, size, modified, status, signatureCopy, timestamp, encryption,
                user_encryption, policy, contingencyKeyCopy)
        }
        fun createBaseEvent(session_id: UniqueId, task_id: UniqueId, archive: String, status: Status, signature: List<X509>?, encryption: Encryption?,
                            user_encryption: UserEncryption?, policy: Policy?, contingency_keys: List<X509>?): CompressEvent {
            // The per-item fields get placeholders: step 0, empty item and item_id, size 0 and no
            // modified time. The timestamp is the current time in epoch milliseconds.
            return create(session_id, task_id, 0, archive, "", "", 0, null, status,
                signature, Date().time, policy, encryption, contingency_keys, user_encryption)
        }
    }
}
