package com.ralrizo.viivo.account

import android.content.Intent
import android.content.SharedPreferences
import android.widget.Toast
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.ralrizo.viivo.R
import com.ralrizo.viivo.account.pin.PinLockEnforcer
import com.ralrizo.viivo.app.ViivoApplication
import com.ralrizo.viivo.metaclient.AndroidMfaVerificationCallback
import com.ralrizo.viivo.persistence.MetaClientStorage
import com.ralrizo.viivo.persistence.migrateIfNeeded
import com.ralrizo.viivo.sync.SyncScheduler
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Launch the app.
 *
 * * Ensure we are logged in.
 * * Perform any content synchronization.
 */
class InitTask {
    @Inject internal lateinit var accountEnforcer: AccountEnforcer
    @Inject internal lateinit var consoleTree: Timber.Tree
    @Inject internal lateinit var pinLock: PinLockEnforcer
    @Inject internal lateinit var syncScheduler: SyncScheduler
    @Inject internal lateinit var preferences: SharedPreferences
    @Inject internal lateinit var mfaPromptDisplayer: AndroidMfaVerificationCallback
    @Inject internal lateinit var metaClientStorage: MetaClientStorage

    fun init(app: ViivoApplication) {
        // Must come first: every lateinit field below is unset until injection, and reading one
        // earlier throws.
        app.globalComponent.inject(this)

        // Set up the logging before anything else.
        Timber.plant(consoleTree)

        // Runs on an IO thread and is not awaited, so the loading overlaps with the registrations
        // below.
        GlobalScope.launch(Dispatchers.IO) {
            metaClientStorage.load()
        }

        // Migrate the Preferences if necessary.
        preferences.migrateIfNeeded()

        // For the Activity callbacks, register them in this order:

        // First: The SyncScheduler to start or cancel the sync appropriately.
        app.registerActivityLifecycleCallbacks(syncScheduler)
        // Second: If there is no valid login, launch the LoginActivity.
        app.registerActivityLifecycleCallbacks(accountEnforcer)
        // Third: Put up the PIN challenge.
        app.registerActivityLifecycleCallbacks(pinLock)

        // Be ready at all times to display an MFA challenge
        app.registerActivityLifecycleCallbacks(mfaPromptDisplayer)

        // The install runs asynchronously. The result arrives later through this listener, and
        // startup continues without waiting for it.
        ProviderInstaller.installIfNeededAsync(app, object : ProviderInstaller.ProviderInstallListener {
            override fun onProviderInstalled() {
                Timber.d("GMS security provider installed")
            }

            override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
                val googleAPI = GoogleApiAvailability.getInstance()
                // A resolvable error only warns the user through a notification and a toast. The
                // app keeps running.
                if (googleAPI.isUserResolvableError(errorCode)) {
                    googleAPI.showErrorNotification(app, errorCode)
                    Toast.makeText(app, R.string.error_google_play_services_needs_upgrade, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(app, R.string.error_google_play_services_unavailable, Toast.LENGTH_LONG).show()
                    // When the error cannot be resolved, the whole process ends here.
                    Runtime.getRuntime().exit(0)
                }
            }
        })
    }
}
