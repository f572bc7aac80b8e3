/*
 * Asks the system to confirm the device credential as soon as the screen is created, then reports
 * the outcome. Success unlocks the shared PinLockEnforcer and returns RESULT_OK, cancelling
 * finishes this activity and those below it in its task, and an intent nothing can handle shows an
 * error and closes the screen. Back presses are ignored so the check cannot simply be dismissed.
 */
package com.ralrizo.viivo.account.pin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppActivity
import com.ralrizo.viivo.common.canResolve

import javax.inject.Inject

/**
 * The base PIN screen which handles displaying the PIN confirmation screen and unlocking the passcode lock.
 */
open class PinActivity : AppActivity() {
    @Inject
    internal lateinit var keyguardManager: KeyguardManagerCompat

    @Inject
    internal lateinit var pinLock: PinLockEnforcer

    @Inject
    internal lateinit var preferences: SharedPreferences

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        super.onCreateEmm(savedInstanceState)

        // Below API 23 the description string doubles as the title.
        val title = getString(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) R.string.app_name else R.string.confirm_pin_description)
        val description = getString(R.string.confirm_pin_description)
        val intent = keyguardManager.createConfirmDeviceCredentialIntent(title, description)
        // Starting an intent that nothing can handle would throw, so the user sees an error
        // instead.
        if (packageManager.canResolve(intent)) {
            startActivityForResult(intent, REQUEST_SYSTEM)
        } else {
            Toast.makeText(this, R.string.error_afw_pin_disabled, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun onActivityResultEmm(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_SYSTEM -> {
                when (resultCode) {
                    Activity.RESULT_OK -> onValidated()
                    // Any other result code is ignored, leaving this screen open.
                    Activity.RESULT_CANCELED -> finishAffinity()
                }
            }
            else -> super.onActivityResultEmm(requestCode, resultCode, data)
        }
    }

    private fun onValidated() {
        pinLock.unlock()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        /* no-op */
    }

    companion object {
        /**
         * A new Intent to open up the PIN Activity.
         */
        fun newCheckIntent(context: Context): Intent {
            // REORDER_TO_FRONT brings an existing PinActivity instance forward rather than
            // stacking a second one.
            return Intent(context, PinActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }

        private const val REQUEST_SYSTEM = 0
    }
}
