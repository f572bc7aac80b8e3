package com.ralrizo.viivo.account.pin

import android.content.Intent

/**
 * Interface used to query various methods from the Android [KeyguardManager].
 */
interface KeyguardManagerCompat {
    /**
     * True when the device has a secure lock screen credential set.
     */
    fun isDeviceSecure(): Boolean
    fun createConfirmDeviceCredentialIntent(title: CharSequence, description: CharSequence): Intent
}
