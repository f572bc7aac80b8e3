/*
 * Federated login that does nothing: it offers no default username and reports success for any
 * email and activity.
 */
package com.ralrizo.viivo.account.login

import android.app.Activity

import javax.inject.Inject

class NoOpFederatedLogin @Inject constructor() : FederatedLogin {
    override val defaultUsername: String? = null

    override suspend fun attemptLogin(
        email: String,
        activity: Activity,
    ): LoginViewState {
        return LoginViewState.Success()
    }
}
