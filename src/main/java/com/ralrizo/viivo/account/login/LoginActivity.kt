package com.ralrizo.viivo.account.login

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.commit
import com.ralrizo.viivo.app.AppActivity
import com.ralrizo.viivo.metaclient.Users
import javax.inject.Inject

internal class LoginActivity : AppActivity() {

    /** Static utility functions for login request. */
    companion object {

        /** Unique request code for [LoginActivity]. */
        const val REQUEST_LOGIN = 1000

        /** The name of the query string parameter used to determine which server to login to. */
        const val INTENT_QUERY_ARG_SERVER = "server"

        /** Creates a new intent for [LoginActivity]. */
        fun newIntent(): Intent {
            // The component names a fixed package rather than a caller's Context, and NEW_TASK
            // lets callers outside an activity start it.
            return Intent()
                .setComponent(
                    ComponentName(
                        "com.ralrizo.smartcrypt",
                        LoginActivity::class.java.name,
                    ),
                )
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    @Inject
    lateinit var users: Users

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        super.onCreateEmm(savedInstanceState)

        val fragment = supportFragmentManager.findFragmentByTag(LoginFragment.TAG)
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // when missing, avoiding a duplicate.
        if (fragment == null) {
            supportFragmentManager.commit {
                replace(android.R.id.content, LoginFragment::class.java, null, LoginFragment.TAG)
            }
        }
    }

    override fun finish() {
        if (users.currentUser.isLoggedIn) {
            setResult(RESULT_OK)
            super.finish()
        } else {
            // finishAffinity also closes the activities below this one in the task, so leaving
            // without a logged-in user returns to none of them.
            finishAffinity()
        }
    }
}
