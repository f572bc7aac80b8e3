/*
 * Turns a recovery token into the recovered password through the account operations, wrapping the
 * value or any MetaClientException in a ResultOrException so RecoveryFragment's Rx stream receives
 * failures as values rather than errors.
 */
package com.ralrizo.viivo.account.recovery

import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.common.ResultOrException
import com.ralrizo.viivo.metaclient.AccountOperations

import javax.inject.Inject

import rx.functions.Func1

internal class RecoverPasswordFunction @Inject constructor(
    private val accountOperations: AccountOperations,
) : Func1<String, ResultOrException<String, MetaClientException>> {

    override fun call(recoveryToken: String): ResultOrException<String, MetaClientException> {
        return try {
            val r = accountOperations.recoverPassword(recoveryToken)
            ResultOrException.success(r)
        } catch (e: MetaClientException) {
            ResultOrException.error(e)
        }
    }
}
