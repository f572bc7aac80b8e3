package com.ralrizo.viivo.account

import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import com.ralrizo.metaclient.MetaClient
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.metaclient.AccountOperations
import com.ralrizo.viivo.metaclient.Users
import com.ralrizo.viivo.persistence.KeystoreCryptor
import com.ralrizo.viivo.persistence.viivoPassword
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * This class provides methods to login on Meta.
 * This will be the only place in the application, where we will store the user's account password given they're managed
 * The stored password is later used to log in when the managed credentials are rejected
 */
@VisibleForTesting
internal class MetaClientSignInController @Inject constructor(
    private val metaClient: MetaClient,
    private val preferences: SharedPreferences,
    private val cryptor: KeystoreCryptor,
    private val accountOperations: AccountOperations,
    private val users: Users,
) : SignInController {

    @Throws(MetaClientException::class)
    override suspend fun login(email: String, password: String, serverUrl: String) {
        // An empty server URL keeps the prefix already set on the client.
        if (serverUrl.isNotEmpty()) metaClient.setPrefix(serverUrl)
        // A registered user takes the repeat path, which reuses whether the account was managed
        // instead of asking the server again.
        if (users.currentUser.isRegistered) {
            loginRepeatTime(email, password)
        } else {
            loginFirstTime(email, password)
        }
    }

    /**
     * This method is called whenever the application is logging in for the first time
     */
    @VisibleForTesting
    @Throws(MetaClientException::class)
    internal suspend fun loginFirstTime(email: String, password: String): Unit = withContext(Dispatchers.IO) {
        if (metaClient.checkManagedAccount(email)) {
            accountOperations.loginManagedAccount(email, password)
            Timber.i("Logged in managed account")
            // This saves the current user's password after the managed login, not the typed
            // password, encrypted with the keystore.
            preferences.viivoPassword = cryptor.encrypt(users.currentUser.password)
        } else {
            accountOperations.login(email, password)
            Timber.i("Logged in un-managed account")
        }
    }

    /**
     * This method is called whenever the application login was at least done once.
     */
    @VisibleForTesting
    @Throws(MetaClientException::class)
    internal suspend fun loginRepeatTime(email: String, password: String): Unit = withContext(Dispatchers.IO) {
        if (users.currentUser.isManaged) {
            try {
                accountOperations.loginManagedAccount(email, password)
            } catch (e: MetaClientException) {
                // Only error code 3 falls back to the saved password; any other failure is
                // rethrown unchanged.
                if (e.errorCode != 3) throw e
                // If the managed credentials are rejected, fall back to the password that we saved
                accountOperations.login(email, cryptor.decrypt(preferences.viivoPassword).orEmpty())
            }
        } else {
            // Unmanaged accounts always use the typed password; no saved password is read.
            accountOperations.login(email, password)
        }
    }
}
