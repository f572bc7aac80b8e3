/*
 * Implements AccountOperations by forwarding each account call directly to the injected
 * MetaClient. It keeps no state of its own and adds no error handling, so any MetaClientException
 * reaches the caller unchanged.
 */
package com.ralrizo.viivo.metaclient

import com.ralrizo.metaclient.MetaClient
import com.ralrizo.metaclient.MetaClientException
import javax.inject.Inject

class MetaClientAccountOperations @Inject constructor(private val metaClient: MetaClient) :
    AccountOperations {
    @Throws(MetaClientException::class)
    override fun login(email: String, password: String) {
        metaClient.login(email, password, false)
    }

    override fun logout() {
        metaClient.logout()
    }

    @Throws(MetaClientException::class)
    override fun loginManagedAccount(email: String, password: String) {
        metaClient.loginManagedAccount(email, password, false)
    }

    @Throws(MetaClientException::class)
    override fun migrate(password: String, activeDirectoryPassword: String) {
        // The email is not a parameter. It is read from the client's current user at call time, so
        // the migration applies to whichever user the client holds when this runs.
        metaClient.migrate(metaClient.user.email, password, activeDirectoryPassword, false)
    }

    @Throws(MetaClientException::class)
    override fun createAccount(email: String, name: String, password: String) {
        metaClient.createAccount(email, name, password)
    }

    @Throws(MetaClientException::class)
    override fun requestRecoveryEmail(email: String) {
        metaClient.requestRecoveryEmail(email)
    }

    @Throws(MetaClientException::class)
    override fun recoverPassword(recoveryToken: String): String {
        // Returns whatever string the client produces for the token; the two extra arguments are
        // fixed here.
        return metaClient.recoverPassword(recoveryToken, false, "")
    }

    override fun canRecoveryBePerformed(): Boolean {
        return metaClient.canRecoveryBePerformed()
    }
}
