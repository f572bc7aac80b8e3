/*
 * Hosts the password-recovery flow, acting as listener for both of its fragments. It starts with
 * RecoveryFragment, swaps in ChangePasswordFragment once a password is recovered, and finishes
 * when recovery fails or the change completes.
 */
package com.ralrizo.viivo.account.recovery

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.commit

import com.ralrizo.viivo.account.changepassword.ChangePasswordFragment
import com.ralrizo.viivo.app.AppActivity
import com.ralrizo.viivo.account.changepassword.ChangePasswordFragment.Companion.newChangePasswordFragment

/**
 * Activity for password recovery.
 */
open class RecoveryActivity : AppActivity(), RecoveryFragment.Listener, ChangePasswordFragment.Listener {

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        super.onCreateEmm(savedInstanceState)

        // On recreation the fragment manager restores the current fragment, so replacing again
        // would discard that restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(android.R.id.content, RecoveryFragment::class.java, null, RecoveryFragment.TAG)
            }
        }
    }

    override fun onRecoveryFailed() {
        finish()
    }

    override fun onRecoveredPassword(password: String) {
        supportFragmentManager.commit {
            replace(
                android.R.id.content,
                fragmentFactory.newChangePasswordFragment(password),
                ChangePasswordFragment.TAG,
            )
        }
    }

    override fun onPasswordChanged() {
        finish()
    }

    companion object {

        /**
         * Returns the intent used to start the [RecoveryActivity].
         */
        fun newIntent(): Intent {

            // The component names an explicit package, so the intent resolves only where that
            // package contains this class.
            return Intent()
                .setComponent(ComponentName("com.ralrizo.smartcrypt", RecoveryActivity::class.java.name))
        }
    }

}
