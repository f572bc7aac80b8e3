/*
 * Adapts the platform KeyguardManager to KeyguardManagerCompat, picking the device-security check
 * by API level and passing credential-intent requests straight through.
 */
package com.ralrizo.viivo.account.pin

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Intent
import android.os.Build

import javax.inject.Inject

/**
 * Implementation of the [KeyguardManagerCompat] interface.
 */
class KeyguardManagerCompatImpl @Inject constructor(
    private val manager: KeyguardManager,
) : KeyguardManagerCompat {

    @SuppressLint("NewApi")
    override fun isDeviceSecure() = when {
        // From API 23 the device-wide check is used; older releases only offer the keyguard check.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> manager.isDeviceSecure
        else -> manager.isKeyguardSecure
    }

    override fun createConfirmDeviceCredentialIntent(title: CharSequence, description: CharSequence): Intent {
        return manager.createConfirmDeviceCredentialIntent(title, description)
    }
}
