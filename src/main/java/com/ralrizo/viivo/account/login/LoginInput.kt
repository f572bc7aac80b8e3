/*
 * Holds the email, password and server URL of one login attempt and derives its validity and
 * per-field error messages, where an empty string means no error.
 */
package com.ralrizo.viivo.account.login

import android.content.Context
import com.ralrizo.viivo.R
import com.ralrizo.viivo.common.isEmail

/**
 * Data model class to represent user login credentials.
 */
data class LoginInput(val email: String, val password: String, val serverUrl: String) {

    /**
     * Computed once when the object is built, and the server URL is not checked.
     */
    val isValid: Boolean = (password.isNotEmpty() && email.isEmail())

    fun getPasswordError(context: Context) =
        if (password.isEmpty()) context.getString(R.string.error_field_must_not_be_empty) else ""

    fun getEmailError(context: Context) = when {
        email.isBlank() -> context.getString(R.string.error_field_must_not_be_empty)
        email.isEmail() -> ""
        else -> context.getString(R.string.error_email_address_not_valid)
    }
}
