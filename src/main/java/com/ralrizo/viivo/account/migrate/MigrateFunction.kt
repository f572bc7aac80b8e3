package com.ralrizo.viivo.account.migrate

import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.metaclient.AccountOperations

import javax.inject.Inject

import rx.functions.Func2

import timber.log.Timber

/**
 * Wrapper for the synchronous [AccountOperations.migrate] call so that the migration can be
 * performed asynchronously by wrapping this call in an observable.
 */
class MigrateFunction @Inject constructor(
    private val accountOperations: AccountOperations,
) : Func2<MigrateInput, String, Boolean> {
    /**
     * Turns a MetaClientException into false so the activity shows a failure message; any other
     * exception reaches onError.
     */
    override fun call(
        input: MigrateInput,
        password: String,
    ): Boolean {
        return try {
            // The password from the intent goes first, the typed one second.
            accountOperations.migrate(password, input.activeDirectoryPassword)
            true
        } catch (e: MetaClientException) {
            Timber.w(e, "Error while migrating")
            false
        }
    }
}
