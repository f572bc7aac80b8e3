/*
 * On each resume of one of this app's activities, reads the current user from Users and redirects:
 * a user not logged in goes to login, and a logged-in but unauthenticated user goes to email
 * verification. It acts only once it is registered as activity lifecycle callbacks.
 */
package com.ralrizo.viivo.account

import android.app.Activity
import com.ralrizo.viivo.account.login.LoginActivity
import com.ralrizo.viivo.account.pin.PinActivity
import com.ralrizo.viivo.account.recovery.RecoveryActivity
import com.ralrizo.viivo.account.verification.EmailVerificationActivity
import com.ralrizo.viivo.app.SimpleActivityLifecycleCallbacks
import com.ralrizo.viivo.metaclient.Users
import javax.inject.Inject

/**
 * This class enforces proper user authentication as the Activities make
 * their way through their lifecycles.
 */
class AccountEnforcer @Inject constructor(
    private val users: Users
) : SimpleActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        if (activity is LoginActivity || activity is LogoutActivity || activity is PinActivity) {
            return // These activities are not user-aware. Return immediately.
        }

        if (!activity.componentName.className.startsWith("com.ralrizo.viivo")) {
            return // Ignore Activities from external apps.
        }

        val user = users.currentUser

        if (!user.isLoggedIn) {
            // Recovery is reachable without a login, so it is left alone.
            if (activity is RecoveryActivity) return

            val loginIntent = LoginActivity.newIntent()
            // The resumed activity's intent data is passed on, so a deep link survives the detour
            // through login.
            loginIntent.data = activity.intent?.data

            activity.startActivityForResult(loginIntent, 1000)
        } else if (!user.isAuthenticated) {
            // Without this check, verification resuming itself would launch another copy of itself
            // each time.
            if (activity !is EmailVerificationActivity) {
                activity.startActivity(EmailVerificationActivity.newIntent())
            }
        }
    }
}
