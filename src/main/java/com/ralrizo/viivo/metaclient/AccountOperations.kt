package com.ralrizo.viivo.metaclient

import com.ralrizo.metaclient.MetaClientException

/**
 * Performs managed user account actions.
 */
interface AccountOperations {

    /**
     * Returns whether recovery passwords has been turned on.
     */
    fun canRecoveryBePerformed(): Boolean

    /**
     * Requests an email be sent to the user containing a recovery key.
     *
     * @param email The nominated email address set by the user during sign up.
     */
    @Throws(MetaClientException::class)
    fun requestRecoveryEmail(email: String)

    /**
     * Recovers the user's managed account with the recovery key contained in the recovery email.
     *
     * @param recoveryToken The recovery key from the recovery email.
     *
     * @return email address.
     */
    @Throws(MetaClientException::class)
    fun recoverPassword(recoveryToken: String): String

    /**
     * Logs in and retrieves all information for this user's Managed Key Service account.
     *
     * @param email The email address for the Managed Key Service account.
     * @param password The password for the Managed Key Service account.
     */
    @Throws(MetaClientException::class)
    fun loginManagedAccount(email: String, password: String)

    /**
     * Migrates the user's demo keys to the Managed Key Service
     *
     * @param password The password for the Managed Key Service account.
     * @param activeDirectoryPassword The password set in active directory.
     */
    @Throws(MetaClientException::class)
    fun migrate(password: String, activeDirectoryPassword: String)

    /**
     * Logs in with demo keys.
     *
     * @param email The email address for the demo account.
     * @param password The password for the demo account.
     */
    @Throws(MetaClientException::class)
    fun login(email: String, password: String)

    /**
     * Creates a new managed user account.
     *
     * @param email The email address for the account.
     * @param name The name for the account.
     * @param password The password for the account.
     */
    @Throws(MetaClientException::class)
    fun createAccount(email: String, name: String, password: String)

    /**
     * Logs the user out and discards associated credentials.
     */
    fun logout()
}
