/*
 * Immutable record of a stored item, its urn, id, kind, name, participants and whether access can
 * be changed or the item deleted.
 */
package com.ralrizo.metaclient

import kotlin.jvm.JvmStatic

data class Asset(
    val urn: String,
    val id: Long,
    val kind: String,
    val canModifyAccess: Boolean,
    val canDelete: Boolean,
    val name: String = "",
    val participants: List<KnownPerson> = emptyList(),
) {
    companion object {
        const val KIND_SMARTCRYPT = "smartcrypt"

        @JvmStatic
        fun empty(): Asset {
            // Placeholder with empty urn, id 0, smartcrypt kind and both permissions false.
            return Asset("", 0, KIND_SMARTCRYPT, false, false)
        }
    }
}
