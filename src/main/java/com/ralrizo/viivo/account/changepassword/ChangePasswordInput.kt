/*
 * Holds a typed password and checks it with isPassword; getPasswordError gives the matching
 * message, testing for empty text before the length rule.
 */
package com.ralrizo.viivo.account.changepassword

import android.content.Context
import com.ralrizo.viivo.R
import com.ralrizo.viivo.common.isPassword

data class ChangePasswordInput(val password: String) {
    val isValid = password.isPassword()

    fun getPasswordError(context: Context): String? {
        return if (password.isEmpty()) {
            context.getString(R.string.error_field_must_not_be_empty)
        } else if (!password.isPassword()) {
            context.getString(R.string.error_password_too_short)
        } else {
            null
        }
    }
}
