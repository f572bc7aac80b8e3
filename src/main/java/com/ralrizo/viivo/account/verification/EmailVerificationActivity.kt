/*
 * Hosts the email verification screen: on first creation it places an EmailVerificationFragment in
 * the content area, and newIntent builds an explicit intent that names this activity's class
 * inside a fixed package.
 */
package com.ralrizo.viivo.account.verification

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.commit

import com.ralrizo.viivo.app.AppActivity

/**
 * An [android.app.Activity] which displays an [EmailVerificationFragment].
 */
open class EmailVerificationActivity : AppActivity() {

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        super.onCreateEmm(savedInstanceState)

        // Only on a fresh start, because after recreation the fragment manager restores the tagged
        // fragment itself and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(android.R.id.content, EmailVerificationFragment::class.java, null, EmailVerificationFragment.TAG)
            }
        }
    }

    companion object {

        fun newIntent(): Intent {
            return Intent()
                .setComponent(ComponentName("com.ralrizo.smartcrypt", EmailVerificationActivity::class.java.name))
        }
    }
}
