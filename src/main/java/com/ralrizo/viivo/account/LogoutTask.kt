package com.ralrizo.viivo.account

import android.app.ActivityManager
import android.content.Context
import androidx.work.WorkManager
import androidx.work.await
import com.ralrizo.viivo.metaclient.AccountOperations
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A task which logs out of the current account and clears all persisted app data.
 */
class LogoutTask @Inject constructor(
    private val context: Context,
    private val accountOperations: AccountOperations,
    private val workManager: WorkManager,
) {
    /**
     * Cancels all scheduled work, logs out of the current account, and deletes all persisted app data.
     */
    suspend fun run() = withContext(Dispatchers.IO) {
        // Scheduled work is cancelled and awaited first, so no job runs against the account while
        // it is being logged out.
        workManager.cancelAllWork().await()
        // Logout happens before the data wipe, because clearing user data stops the app process
        // and nothing after it runs.
        accountOperations.logout()

        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
    }
}
