/*
 * Asks the account service to email a recovery link to the current user's address, but only when
 * the service says recovery can be performed. It emits null on success, and a MetaClientException
 * arrives as an error.
 */
package com.ralrizo.viivo.account.recovery

import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.metaclient.AccountOperations
import com.ralrizo.viivo.metaclient.Users
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber

class RequestRecoveryEmailTask @Inject constructor(
    private val accountOperations: AccountOperations,
    private val users: Users,
) : Single.OnSubscribe<Void> {

    override fun call(subscriber: SingleSubscriber<in Void>) {
        if (accountOperations.canRecoveryBePerformed()) {
            try {
                accountOperations.requestRecoveryEmail(users.currentUser.email)
                subscriber.onSuccess(null)
            } catch (e: MetaClientException) {
                subscriber.onError(e)
            }
        } else {
            // When recovery cannot be performed, the subscriber still gets success.
            subscriber.onSuccess(null)
        }
    }
}
