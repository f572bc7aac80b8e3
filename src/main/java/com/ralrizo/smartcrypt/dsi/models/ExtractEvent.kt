/*
 * Holds one extract step event, with category and action defaulting to "step" and "Extract", and
 * Moshi generates its JSON adapter. modified and timestamp carry the @Iso8601 qualifier. The
 * companion's create builds an event from the same values, except for category and action.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.ralrizo.smartcrypt.dsi.internal.createDefensiveImmutableCopy
import com.ralrizo.smartcrypt.dsi.internal.Iso8601
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExtractEvent(
    val session_id: UniqueId,
    val task_id: UniqueId,
    val step_id: Int,
    val archive: String?,
    val item: String,
    val item_id: String,
    val size: Long,
    @Iso8601 val modified: Long?,
    val status: Status,
    val signature: List<X509>?,
    @Iso8601 val timestamp: Long,
    val fne: Boolean,
    val checksum: Boolean,
    val encryption: Decryption?,
    val category: String = "step",
    val action: String = "Extract"
) {
    companion object {
        /**
         * Unlike the constructor, create requires a non-null modified and always uses the default
         * category and action. A non-null signature goes through createDefensiveImmutableCopy, and
         * a null signature stays null.
         */
        @Suppress("LongParameterList")
        fun create(
            session_id: UniqueId,
            task_id: UniqueId,
            step_id: Int,
            archive: String?,
            item: String,
            item_id: String,
            size: Long,
            modified: Long,
            status: Status,
            signature: List<X509>?,
            timestamp: Long,
            fne: Boolean,
            checksum: Boolean,
            encryption: Decryption?
        ): ExtractEvent {
            return ExtractEvent(
                session_id, task_id, step_id, archive, item, item_id, size, modified, status,
                if (signature != null) createDefensiveImmutableCopy(signature) else signature,
                timestamp, fne, checksum, encryption
            )
        }
    }
}
