/*
 * Changes the password in two steps. It first logs the current user in again with the recovered
 * password, then saves a copy of that user with the new password. A MetaClientException is
 * returned rather than thrown, so callers branch on null.
 */
package com.ralrizo.viivo.account.changepassword

import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.account.SignInController
import com.ralrizo.viivo.metaclient.Users
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.functions.Func2
import timber.log.Timber

class ChangePasswordFunction @Inject constructor(
    private val users: Users,
    private val controller: SignInController
) : Func2<ChangePasswordInput, String, MetaClientException?> {

    override fun call(input: ChangePasswordInput, recoveredPassword: String): MetaClientException? {
        // Callers must check input first; the view already drops invalid clicks.
        if (!input.isValid) {
            throw IllegalStateException("Developer, check your input before calling this function.")
        }

        val currentUser = users.currentUser

        return try {
            runBlocking { controller.login(currentUser.email, recoveredPassword, "") }
            users.update(currentUser.copy(password = input.password))
            null
        } catch (ex: MetaClientException) {
            Timber.e(ex, "Error while changing password")
            ex
        }
    }
}
