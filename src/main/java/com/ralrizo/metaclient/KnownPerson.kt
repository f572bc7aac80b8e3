/*
 * A contact identified by name and email, with a mutable allowed flag.
 */
package com.ralrizo.metaclient

import java.util.Objects

data class KnownPerson(
    val name: String,
    val email: String,
    var allowed: Boolean = false,
) : Comparable<KnownPerson> {

    /**
     * Sorting ignores case, so "bob" and "Bob" compare as 0 even though equals tells them apart.
     */
    override fun compareTo(other: KnownPerson): Int {
        return name.compareTo(other.name, ignoreCase = true)
    }

    /**
     * Only name and email count, so toggling allowed keeps equality and set membership unchanged.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as KnownPerson

        if (name != other.name) return false
        if (email != other.email) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(name, email)
    }
}
