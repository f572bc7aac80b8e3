package com.ralrizo.viivo.account.login

import android.app.Activity

/**
 * Interface for handling a federated login attempt.
 *
 * Implementations are responsible for initiating and finishing the federated login process.
 */
interface FederatedLogin {

    /**
     * Initiates the federated login process.
     *
     * @param email The user's email, used to lookup the necessary federated login for the organization.
     * @param activity The [Activity] Used to start any activities necessary the login process.
     *
     * @return The [LoginViewState] resulting from attempting to perform the federated login.
     */
    suspend fun attemptLogin(email: String, activity: Activity): LoginViewState

    /**
     * The default username used for API requests when a federated login was performed.
     */
    val defaultUsername: String?
}
