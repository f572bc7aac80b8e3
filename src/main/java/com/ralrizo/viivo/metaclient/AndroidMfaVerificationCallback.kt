/*
 * Connects a native MFA verification request to a prompt dialog shown in the app activity that is
 * resumed. verify stores the signaler and verification, then shows the prompt on the main thread.
 * With no usable activity, it declines at once. finish turns the token into proof of TOTP
 * possession, or into a decline, clears the stored pair and reports to the signaler. The lifecycle
 * callbacks keep activity pointing at this app's resumed AppCompatActivity.
 */
package com.ralrizo.viivo.metaclient

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.ralrizo.smartcrypt.mfapolicy.MfaPolicy
import com.ralrizo.smartcrypt.mfapolicy.MfaSignaler
import com.ralrizo.smartcrypt.mfapolicy.MfaVerification
import com.ralrizo.smartcrypt.mfapolicy.NativeMfaVerificationCallback
import com.ralrizo.viivo.account.MfaPromptDialog
import com.ralrizo.viivo.app.AppFragmentFactory
import com.ralrizo.viivo.app.SimpleActivityLifecycleCallbacks
import com.ralrizo.viivo.account.MfaPromptDialog.Companion.newMfaPromptFragment
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Android implementation of [NativeMfaVerificationCallback].
 *
 * Requires an activity because the prompt is shown as a fragment.
 *
 * Valid activities are limited by [onActivityResumed].
 */
@Singleton
class AndroidMfaVerificationCallback @Inject constructor(
    private val fragmentFactory: AppFragmentFactory,
) : NativeMfaVerificationCallback(), SimpleActivityLifecycleCallbacks {

    /**
     * Set by verify and cleared by finish; finish asserts both are non-null, so it must follow a
     * verify.
     */
    private var verification: MfaVerification? = null
    private var signaler: MfaSignaler? = null
    /**
     * Holds a value only while an app AppCompatActivity is resumed.
     */
    private var activity: AppCompatActivity? = null

    override fun verify(signaler: MfaSignaler, verification: MfaVerification, policy: MfaPolicy) {
        this.signaler = signaler
        this.verification = verification
        // The prompt is shown on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            // The activity is read when the coroutine runs on the main thread, not when verify was
            // called.
            val currentActivity = activity
            if (currentActivity == null) {
                // With nothing to host the dialog, the request is declined rather than left
                // waiting.
                finish(null)
                return@launch
            }

            try {
                val message = policy.totp.messagePrompt
                val dialog = fragmentFactory.newMfaPromptFragment(message)
                dialog.show(currentActivity.supportFragmentManager, "PasswordDialog")
            } catch (e: Exception) {
                Timber.e(e, "Failed to launch MFA prompt")
                // Any failure while building or showing the dialog also declines.
                finish(null)
            }
        }
    }

    /**
     * runBlocking holds the calling thread until the signaler has been given the result.
     */
    fun finish(totpToken: String?): Unit = runBlocking(Dispatchers.Default) {
        val signalerLocal = signaler!!
        // For example, null or "" leads to declineToShowProof, while "123456" gives
        // withProofOfTotpFactorPossession("123456").
        val verificationValue = if (totpToken.isNullOrEmpty())
            verification!!.declineToShowProof()
        else
            verification!!.withProofOfTotpFactorPossession(totpToken)
        // Both fields are cleared before the signaler is notified, so no leftover request remains.
        verification = null
        signaler = null
        signalerLocal.finish(verificationValue)
    }

    override fun onActivityResumed(activity: Activity) {
        // Only activities whose class name begins with the app package are tracked.
        if (!activity.componentName.className.startsWith("com.ralrizo.viivo")) {
            // This activity is not a part of the application
            return
        }
        if (activity is AppCompatActivity) {
            this.activity = activity
        } else {
            Timber.e("Activity %s is not an AppCompatActivity", activity::class.java.name)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Only a pause of the tracked activity clears the field, so a late pause of an older
        // activity leaves a newer resumed one in place.
        if (activity == this.activity) {
            this.activity = null
        }
    }
}
