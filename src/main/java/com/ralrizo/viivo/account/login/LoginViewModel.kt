/*
 * Drives the login screen: on start it fills the form from the current user and a decrypted saved
 * password, and it tries a login at once when that input is valid; later attempts come through
 * onLoginEvent. Each attempt posts InProgress, runs the federated step and then the sign-in
 * controller on the IO dispatcher, stores the encrypted password and starts a foreground sync on
 * success, and maps sign-in error codes to view states. States go out through a conflated channel,
 * so a collector sees only the newest one.
 */
package com.ralrizo.viivo.account.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.R
import com.ralrizo.viivo.account.SignInController
import com.ralrizo.viivo.account.login.LoginViewState.Error
import com.ralrizo.viivo.account.login.LoginViewState.Idle
import com.ralrizo.viivo.account.login.LoginViewState.InProgress
import com.ralrizo.viivo.account.login.LoginViewState.InputError
import com.ralrizo.viivo.account.login.LoginViewState.MigrationRequired
import com.ralrizo.viivo.account.login.LoginViewState.Success
import com.ralrizo.viivo.common.launchNoJob
import com.ralrizo.viivo.metaclient.Users
import com.ralrizo.viivo.persistence.KeystoreCryptor
import com.ralrizo.viivo.persistence.password
import com.ralrizo.viivo.sync.MetaClientSyncTask
import dagger.Lazy
import java.security.MessageDigest
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import timber.log.Timber

class LoginViewModel @Inject constructor(
    @SuppressLint("StaticFieldLeak") private val context: Context,
    private val signInController: SignInController,
    private val users: Users,
    private val syncTask: Lazy<MetaClientSyncTask>,
    private val preferences: SharedPreferences,
    private val cryptor: KeystoreCryptor,
    private val federatedLogin: FederatedLogin
) : ViewModel() {
    /**
     * Set by start from the loaded user and false for managed users; it keeps its default until
     * start has loaded that data.
     */
    var canRecoverPassword = false
        private set
    var hasPreviouslyLoggedIn = false
        private set

    val viewState = Channel<LoginViewState>(Channel.CONFLATED)

    fun start(server: String?, activity: Activity) = viewModelScope.launchNoJob {
        val initialState = loadInitialStateFromInternalData(server)

        canRecoverPassword = !initialState.isManaged
        hasPreviouslyLoggedIn = initialState.hasPreviouslyLoggedIn
        // The emitted state has a blank password, so the form never shows the decrypted value. The
        // automatic attempt below still uses the full copy.
        viewState.send(initialState.copy(password = ""))
        val loginEvent = LoginInput(initialState.email, initialState.password, initialState.serverUrl)
        if (loginEvent.isValid) {
            attemptLoginAndSetViewState(loginEvent, activity)
        }
    }

    fun onLoginEvent(event: LoginInput, activity: Activity) = viewModelScope.launchNoJob {
        /**
         *  viewModelScope runs its coroutines on Dispatchers.Main by default,
         *  so the internals switch to the appropriate dispatchers themselves.
         */
        attemptLoginAndSetViewState(event, activity)
    }

    private suspend fun attemptLoginAndSetViewState(event: LoginInput, activity: Activity) {
        // offer does not suspend on a conflated channel. If the result arrives before a collector
        // reads InProgress, the result replaces it.
        viewState.offer(InProgress)
        val loginResult = attemptLogin(event, activity)
        viewState.send(loginResult)
    }

    private suspend fun loadInitialStateFromInternalData(server: String?): Idle = withContext(Dispatchers.Default) {
        val currentUser = users.currentUser
        var email = currentUser.email
        val encryptedPassword = preferences.password
        // An empty cipher text means no password was saved. A failed decrypt returns null, which
        // also becomes "".
        var decryptedPassword = if (encryptedPassword.cipherText.isNotEmpty()) {
            cryptor.decrypt(encryptedPassword) ?: ""
        } else {
            ""
        }
        // With no stored email, the federated default username is used and the password is
        // cleared, so a saved password is never paired with that name.
        if (email.isEmpty()) {
            email = federatedLogin.defaultUsername ?: ""
            decryptedPassword = ""
        }
        Idle(email, decryptedPassword, server ?: "", currentUser.isRegistered, currentUser.isManaged)
    }

    private suspend fun attemptLogin(event: LoginInput, activity: Activity): LoginViewState = withContext(Dispatchers.IO) {
        if (!event.isValid) {
            return@withContext InputError(event.getEmailError(context), event.getPasswordError(context))
        }
        val federatedLoginResult = federatedLogin.attemptLogin(event.email, activity)
        // Any non-Success result from the federated step is returned unchanged, and the sign-in
        // controller is not called.
        if (federatedLoginResult !is Success) return@withContext federatedLoginResult

        try {
            signInController.login(event.email, event.password, event.serverUrl)
            // The password is encrypted and stored only after login returns without throwing.
            // matchesStoredPassword compares against this value later.
            val loginPassword = cryptor.encrypt(event.password)
            preferences.password = loginPassword

            syncTask.get().executeFromForeground()

            return@withContext Success()
        } catch (e: MetaClientException) {
            // Only the listed codes get their own states. Any other code is logged and becomes a
            // retryable Error with the exception message.
            return@withContext when (e.errorCode) {
                3 -> {
                    // Server unreachable: fall back to offline login for registered users
                    // whose password matches the one stored at their last online login
                    if (users.currentUser.isRegistered && matchesStoredPassword(event.password)) {
                        Success(context.getString(R.string.using_offline_login))
                    } else {
                        Error(e.message!!, true)
                    }
                }
                7 -> {
                    Error(e.localizedMessage ?: "")
                }
                10 -> {
                    MigrationRequired
                }
                else -> {
                    Timber.w(e, "Error while attempting to log in")
                    Error(e.message!!, true)
                }
            }
        }
    }

    /**
     * Returns false when no password is stored or decryption fails. An offline login therefore
     * needs an earlier successful online login on this device.
     */
    private fun matchesStoredPassword(password: String): Boolean {
        val storedPassword = preferences.password
        if (storedPassword.cipherText.isEmpty()) return false
        val decryptedPassword = cryptor.decrypt(storedPassword) ?: return false
        // MessageDigest.isEqual compares the UTF-8 bytes without returning early at the first
        // differing byte of equal-length arrays.
        return MessageDigest.isEqual(decryptedPassword.toByteArray(Charsets.UTF_8), password.toByteArray(Charsets.UTF_8))
    }
}
