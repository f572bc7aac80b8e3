/*
 * Builds the settings list from R.xml.settings and wires each entry: logout and private keys open
 * activities, and upload logs shows LogUploadFragment. Turning on the PIN lock requires a secure
 * device and confirmation of the device credential. The confirmation result comes back through
 * onActivityResult, which unchecks the box on failure. Turning the lock off deletes the stored
 * PIN.
 */
package com.ralrizo.viivo.account.settings

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_SECURITY_SETTINGS
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.snackbar.Snackbar
import com.ralrizo.viivo.R
import com.ralrizo.viivo.account.LogoutActivity
import com.ralrizo.viivo.account.pin.KeyguardManagerCompat
import com.ralrizo.viivo.certificates.PrivateKeysActivity
import com.ralrizo.viivo.common.canResolve
import com.ralrizo.viivo.persistence.deletePin
import dagger.Lazy
import javax.inject.Inject
import timber.log.Timber

@SuppressWarnings("LateinitUsage")
@SuppressLint("Instantiatable")
@Suppress("DEPRECATION")
class SettingsFragment @Inject constructor(
    private val preferences: SharedPreferences,
    private val keyguardManagerLazy: Lazy<KeyguardManagerCompat>,
) : PreferenceFragmentCompat() {

    companion object {
        /**
         * This request code ties the credential confirmation to its result in onActivityResult.
         */
        private const val REQUEST_PIN = 0
    }

    /**
     * This is assigned in onCreatePreferences before initPinLockPreference uses it, and reading it
     * earlier throws.
     */
    private lateinit var pinLockPreference: CheckBoxPreference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings)

        // The key must exist in R.xml.settings, or the !! throws. The same holds for each lookup
        // below.
        pinLockPreference = findPreference<Preference>("passcode_lock_enabled")!!
            as CheckBoxPreference

        findPreference<Preference>("version")!!.apply {
            summary = requireContext().getString(R.string.about_screen_product_label, "1.5.9")
        }

        // This must come after pinLockPreference is assigned, because initPinLockPreference reads
        // it.
        initPinLockPreference()

        findPreference<Preference>("log_out")!!.apply {
            intent = LogoutActivity.newIntent()
        }

        findPreference<Preference>("private_keys")!!.apply {
            intent = PrivateKeysActivity.newIntent()
        }

        findPreference<Preference>("upload_logs")!!.apply {
            setOnPreferenceClickListener {
                LogUploadFragment.show(parentFragmentManager)
                true
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The change listener has already accepted the checked state. So any result other than
        // RESULT_OK, such as a cancel, unchecks the box again. The early return keeps this request
        // code away from super.
        if (requestCode == REQUEST_PIN) {
            if (resultCode != RESULT_OK) {
                pinLockPreference.isChecked = false
            }

            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initPinLockPreference() {
        // Returning true stores the new checkbox value, and returning false leaves the old value
        // in place.
        pinLockPreference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            return@OnPreferenceChangeListener when (newValue as Boolean) {
                true -> {
                    Timber.i("User clicked to enable pin lock")

                    // The device counts as secure when it has a lock screen credential. Only then
                    // can a confirmation be requested.
                    when (keyguardManagerLazy.get().isDeviceSecure()) {
                        true -> {
                            Timber.i("Device is secure. Bumping out to system UI...")

                            // On API 23 and later the app name is used as the title. Older
                            // versions use the description text for both the title and the
                            // description.
                            val title = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                R.string.app_name
                            } else {
                                R.string.confirm_pin_description
                            }
                            val intent =
                                keyguardManagerLazy.get().createConfirmDeviceCredentialIntent(
                                    getString(title),
                                    getString(R.string.confirm_pin_description),
                                )

                            // The intent is started only if some activity can handle it, and
                            // otherwise a snackbar explains why.
                            if (requireContext().packageManager.canResolve(intent)) {
                                startActivityForResult(intent, REQUEST_PIN)
                            } else {
                                Snackbar.make(requireView(), R.string.error_afw_pin_disabled, Snackbar.LENGTH_SHORT).show()
                            }
                            true
                        }
                        // On an unsecured device the box stays unchecked. The snackbar action
                        // opens the system security settings in a new task.
                        false -> {
                            Snackbar.make(requireView(), R.string.error_need_device_protection, Snackbar.LENGTH_LONG).setAction(R.string.secure) {
                                startActivity(Intent(ACTION_SECURITY_SETTINGS).addFlags(FLAG_ACTIVITY_NEW_TASK))
                            }.show()
                            false
                        }
                    }
                }
                false -> {
                    Timber.i("User clicked to disable pin lock")
                    // Turning the lock off removes the stored PIN from preferences.
                    preferences.deletePin()
                    true
                }
            }
        }

        // If the device doesn't think it's secure, let's make sure the settings
        // reflect what the user sees.
        if (!keyguardManagerLazy.get().isDeviceSecure()) {
            pinLockPreference.isChecked = false
        }
    }
}
