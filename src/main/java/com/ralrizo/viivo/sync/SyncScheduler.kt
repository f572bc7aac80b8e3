/*
 * Counts started activities to detect when the app enters or leaves the foreground. On each
 * transition it runs call. Entering the foreground enqueues a unique periodic MetaClientSync
 * request that needs a connected network. Leaving it cancels tagged sync work and saves the meta
 * client storage. The lifecycle callbacks block their thread until call finishes, and call runs on
 * the default dispatcher and waits for WorkManager to finish processing the enqueue.
 */
package com.ralrizo.viivo.sync

import android.app.Activity
import android.os.StrictMode
import androidx.work.Constraints
import androidx.work.DirectExecutor
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.ralrizo.metaclient.MetaClient
import com.ralrizo.viivo.app.SimpleActivityLifecycleCallbacks
import com.ralrizo.viivo.persistence.MetaClientStorage
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Listen for application foreground events, schedule periodic syncs while in the foreground and cancel them when in
 * the background.
 */
class SyncScheduler @Inject constructor(
    private val workManager: WorkManager,
    private val metaClient: MetaClient,
    private val metaClientStorage: MetaClientStorage
) : SimpleActivityLifecycleCallbacks {

    /**
     * Number of activities currently started; only the first start and the last stop change the
     * sync schedule.
     */
    private var refs = 0

    /**
     * runBlocking makes the lifecycle callback wait until call has completed.
     */
    override fun onActivityStarted(activity: Activity) = runBlocking {
        refs++
        if (refs == 1) {
            Timber.d("Became foreground")
            call(true)
        }
    }

    override fun onActivityStopped(activity: Activity) = runBlocking {
        refs--
        if (refs == 0) {
            Timber.d("Became background")
            call(false)
        }
    }

    suspend fun call(shouldSync: Boolean) = withContext(Dispatchers.Default) {
        StrictMode.noteSlowCall("SyncScheduler#call")
        // syncInterval is in seconds and is raised to WorkManager's minimum period; for example 60
        // s gives 60000 ms, which becomes 900000 ms, and the flex window below is half of that,
        // 450000 ms.
        val minimumSyncInterval = Math.max(TimeUnit.SECONDS.toMillis(metaClient.syncInterval.toLong()), PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS)
        if (!shouldSync) {
            // Cancels by tag rather than by unique name, so any work carrying the sync tag is
            // stopped.
            workManager.cancelAllWorkByTag(SYNC_TASK_TAG)

            // Storage is saved only on the way to the background, after the scheduled syncs are
            // cancelled.
            metaClientStorage.save()

            return@withContext
        }
        val constraints = Constraints.Builder()
            .setRequiresCharging(false)
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Unique periodic work keeps a single scheduled sync, replacing any existing one.
        val syncRequest = PeriodicWorkRequest.Builder(MetaClientSync::class.java, minimumSyncInterval, TimeUnit.MILLISECONDS, minimumSyncInterval / 2, TimeUnit.MILLISECONDS)
            .setConstraints(constraints)
            .addTag(SYNC_TASK_TAG)
            .build()

        try {
            val operation = workManager.enqueueUniquePeriodicWork(SYNC_TASK_NAME, ExistingPeriodicWorkPolicy.REPLACE, syncRequest)

            // This future completes once WorkManager has processed the enqueue; a failure comes
            // out of get as an exception.
            val result = operation.result
            if (result.isDone) {
                try {
                    result.get()
                } catch (e: ExecutionException) {
                    // Unwraps the ExecutionException so the logged error is the underlying cause.
                    throw e.cause ?: e
                }
            } else {
                // Suspends instead of blocking until the future finishes; the listener runs on the
                // completing thread through DirectExecutor.
                suspendCancellableCoroutine { cancellableContinuation ->
                    result.addListener(
                        Runnable {
                            try {
                                cancellableContinuation.resume(result.get())
                            } catch (throwable: Throwable) {
                                val cause = throwable.cause ?: throwable
                                // A cancelled future cancels the coroutine, while any other
                                // failure resumes it with the unwrapped cause.
                                if (throwable is CancellationException) {
                                    cancellableContinuation.cancel(cause)
                                } else {
                                    cancellableContinuation.resumeWithException(cause)
                                }
                            }
                        },
                        DirectExecutor.INSTANCE
                    )
                }
            }
        } catch (e: Exception) {
            // Exceptions from scheduling are logged here and not rethrown to the lifecycle
            // callbacks.
            Timber.e(e, "Failed to schedule sync")
        }
    }

    companion object {
        const val SYNC_TASK_TAG = "metaclient_sync"
        /**
         * One string serves as both the tag used for cancelling and the unique work name used for
         * replacing.
         */
        const val SYNC_TASK_NAME = SYNC_TASK_TAG
    }
}
