/*
 * Sealed set of states a login screen can be in, from input errors and progress to a final
 * success, error or migration-required outcome.
 */
package com.ralrizo.viivo.account.login

sealed class LoginViewState {
    data class InputError(
        val emailError: String = "",
        val passwordError: String = "",
    ) : LoginViewState()

    data class Idle(
        val email: String = "",
        val password: String = "",
        val serverUrl: String = "",
        val hasPreviouslyLoggedIn: Boolean,
        val isManaged: Boolean,
    ) : LoginViewState()

    object InProgress : LoginViewState()

    object MigrationRequired : LoginViewState()

    data class Success(val messageForUser: String? = null) : LoginViewState()

    /**
     * shouldClearPassword defaults to false, so the typed password stays unless the producer asks
     * otherwise.
     */
    data class Error(
        val message: String,
        val shouldClearPassword: Boolean = false,
    ) : LoginViewState()
}
