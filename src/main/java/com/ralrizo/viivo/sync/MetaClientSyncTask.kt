/*
 * Runs a sync with the MetaClient server for the current user and then saves local state through
 * MetaClientStorage. execute returns a Result: it maps MetaClientException error codes to retry or
 * failure and posts or clears user-facing notifications. executeFromForeground does the same sync
 * and save but lets exceptions reach the caller. In both paths, the crash reporter user id is set
 * and storage is saved only after sync returns without throwing.
 */
package com.ralrizo.viivo.sync

import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.work.ListenableWorker.Result

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ralrizo.metaclient.MetaClient
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.smartcrypt.PendingIntent
import com.ralrizo.viivo.MainActivity
import com.ralrizo.viivo.R
import com.ralrizo.viivo.common.Navigator
import com.ralrizo.viivo.metaclient.Users
import com.ralrizo.viivo.persistence.MetaClientStorage

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Synchronizes data between the MetaClient server and local storage.
 */
class MetaClientSyncTask @Inject constructor(
    private val context: Context,
    private val metaClient: MetaClient,
    private val metaClientStorage: MetaClientStorage,
    private val crashlytics: FirebaseCrashlytics,
    private val notificationManager: NotificationManager,
    private val users: Users
) {

    /**
     * @return A result indicating that the sync completed as normal, failed, or should be retried.
     */
    suspend fun execute(): Result {
        // Destructuring takes the first and fourth components of currentUser; the other two are
        // ignored.
        val (id, _, _, isSignedIn) = users.currentUser

        // A signed-out user counts as success, so no sync is attempted and no retry is scheduled.
        if (!isSignedIn) {
            return Result.success()
        }

        try {
            Timber.v("Syncing MetaClient...")

            // The sync call runs on the IO dispatcher, so execute suspends rather than blocking
            // the caller's thread.
            withContext(Dispatchers.IO) {
                metaClient.sync()
            }

            Timber.v("MetaClient sync completed")

            crashlytics.setUserId(id)

            // A successful sync clears any credentials or upgrade notification left by an earlier
            // failed run.
            notificationManager.cancel(NOTIFICATION_CREDENTIALS)
            notificationManager.cancel(NOTIFICATION_UPGRADE)
        } catch (e: MetaClientException) {
            // Code 3 and unknown codes return retry. Codes 7 and 14 post a notification and return
            // failure.
            when (e.errorCode) {
                // IO error
                3 -> {
                    Timber.e(e, "IO error while syncing MetaClient")
                    return Result.retry()
                }
                // Invalid credentials
                7 -> {
                    // Tapping the notification opens MainActivity.
                    val pendingIntent = PendingIntent(context, 0, MainActivity.newIntent(), 0)

                    val notification = NotificationCompat.Builder(context, "credentials")
                        .apply {
                            setContentTitle(getString(R.string.title_invalid_credentials))
                            setContentText(getString(R.string.invalid_credentials))
                            setContentIntent(pendingIntent)
                            setCategory(NotificationCompat.CATEGORY_ERROR)
                            // With only-alert-once, reposting under the same id updates the
                            // notification silently instead of alerting again.
                            setOnlyAlertOnce(true)
                            setSmallIcon(R.drawable.ic_notification)
                        }
                        .build()

                    notificationManager.notify(NOTIFICATION_CREDENTIALS, notification)

                    return Result.failure()
                }
                // Client upgrade required
                14 -> {
                    // Tapping the notification launches the intent built by
                    // Navigator.googlePlay().
                    val pendingIntent = PendingIntent(context, 0, Navigator.googlePlay(), 0)

                    val notification = NotificationCompat.Builder(context, "upgrade")
                        .apply {
                            setContentTitle(getString(R.string.title_upgrade_required))
                            setContentText(getString(R.string.upgrade_required))
                            setContentIntent(pendingIntent)
                            setCategory(NotificationCompat.CATEGORY_ERROR)
                            setOnlyAlertOnce(true)
                            setSmallIcon(R.drawable.ic_notification)
                        }
                        .build()

                    notificationManager.notify(NOTIFICATION_UPGRADE, notification)

                    return Result.failure()
                }
                else -> {
                    Timber.i(e, "Unknown error while syncing MetaClient")
                    return Result.retry()
                }
            }
        }

        // This is reached only when the try block completed, because every catch branch returns
        // first.
        withContext(Dispatchers.IO) {
            metaClientStorage.save()
        }

        return Result.success()
    }

    /**
     * Execute the sync directly from the foreground.
     */
    @Throws(MetaClientException::class)
    fun executeFromForeground() {
        Timber.d("Syncing MetaClient...")

        // This runs on the caller's thread with no dispatcher switch. A thrown MetaClientException
        // skips the user id and the save.
        metaClient.sync()

        Timber.d("MetaClient sync completed")

        val (id) = users.currentUser

        crashlytics.setUserId(id)

        metaClientStorage.save()
    }

    private fun getString(id: Int): CharSequence = context.getString(id)

    companion object {
        // The two ids are distinct, so both notifications can show at once, and each cancel call
        // removes only its own.
        private const val NOTIFICATION_CREDENTIALS = 5678
        private const val NOTIFICATION_UPGRADE = 1234
    }
}
