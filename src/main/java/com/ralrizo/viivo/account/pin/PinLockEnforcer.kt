package com.ralrizo.viivo.account.pin

import android.app.Activity
import android.content.SharedPreferences

import com.ralrizo.viivo.account.login.LoginActivity
import com.ralrizo.viivo.app.SimpleActivityLifecycleCallbacks
import com.ralrizo.viivo.persistence.isPinSet
import com.ralrizo.viivo.mediators.KeyboardHelper.disableKeyboard

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Enforces the locking and unlocking of the passcode lock. Once the time since the last activity pause or resume has
 * been longer than [PASSCODE_TIMEOUT_INTERVAL] then the [PinActivity] is launched to check the user's input; if they
 * succeed then they are directed back to the open activity. However, if they cancel the check then the
 * application will be closed.
 */
@Singleton
internal class PinLockEnforcer @Inject constructor(
    private val preferences: SharedPreferences,
    private val keyguardManager: KeyguardManagerCompat,
) : SimpleActivityLifecycleCallbacks {

    /**
     * While true, pauses and resumes leave the timestamp alone, so the app stays timed out until
     * unlock().
     */
    private var isCurrentlyLocked = false
    /**
     * Starts at 0, so the first resume with a PIN set always locks.
     */
    var timeOfLastPauseOrResume: Long = 0L

    override fun onActivityPaused(activity: Activity) {
        if (isCurrentlyLocked.not()) {
            timeOfLastPauseOrResume = System.currentTimeMillis()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Validate that the passcode is set up
        if (keyguardManager.isDeviceSecure().not()) {
            // Without a secure lock screen the credential check cannot run, so the app is never
            // locked.
            return
        }

        // If a PIN is set, we are not on a PIN activity, and an interval of time has passed since pause/resume then lock the app
        if (preferences.isPinSet() && activity !is PinActivity) {
            if (activity is LoginActivity) {
                activity.disableKeyboard()
            }

            // PinActivity is excluded above, so its own resume never starts another check.
            if (isPinTimedOut(timeOfLastPauseOrResume)) {
                isCurrentlyLocked = true
                activity.startActivity(PinActivity.newCheckIntent(activity))
            }

            // Refreshing only while unlocked keeps a pending lock from being reset by ordinary
            // navigation.
            if (!isCurrentlyLocked) {
                timeOfLastPauseOrResume = System.currentTimeMillis()
            }
        }
    }

    fun unlock() {
        isCurrentlyLocked = false
        timeOfLastPauseOrResume = System.currentTimeMillis()
    }

    /**
     * Whether or not the last PIN login is outside [PASSCODE_TIMEOUT_INTERVAL].
     *
     * @param lastOpen The last time the activity was paused/resumed.
     */
    private fun isPinTimedOut(lastOpen: Long): Boolean {
        // Uses wall-clock time; for example last = 1,000,000 and now = 1,300,001 gives 300,001 >
        // 300,000, so timed out. A clock set backwards gives a negative gap and no lock.
        return System.currentTimeMillis() - lastOpen > PASSCODE_TIMEOUT_INTERVAL
    }

    /**
     * 5 * 60 * 1000 = 300,000 ms.
     */
    companion object {
        /**
         * The amount of time after which [PinActivity] needs to be reopened.
         */
        private const val PASSCODE_TIMEOUT_INTERVAL: Long = 5 * 60 * 1000
    }
}
