/*
 * Holds the password typed for migration: only non-empty text is valid, and empty text yields the
 * must-not-be-empty message as its field error.
 */
package com.ralrizo.viivo.account.migrate

import android.content.Context

import com.ralrizo.viivo.R

data class MigrateInput(
    val activeDirectoryPassword: String,
) {
    val isValid = activeDirectoryPassword.isNotEmpty()

    fun getActiveDirectoryPasswordError(
        context: Context,
    ): String? {
        return if (activeDirectoryPassword.isEmpty()) {
            context.getString(R.string.error_field_must_not_be_empty)
        } else {
            null
        }
    }
}
