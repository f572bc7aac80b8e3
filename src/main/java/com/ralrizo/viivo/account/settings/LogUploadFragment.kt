/*
 * Implements a dialog that explains how to upload logs. The companion show builds it through the
 * app's fragment factory, which supplies the Crashlytics instance, and then shows it under TAG.
 * Confirming records a marker exception and opens system settings. Cancelling only closes the
 * dialog.
 */
package com.ralrizo.viivo.account.settings

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ralrizo.smartcrypt.EmmDialogFragment
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppFragmentFactory
import javax.inject.Inject

/**
 * The constructor takes a parameter, so this fragment must be built by a factory that can supply
 * it, as show does.
 */
class LogUploadFragment @Inject constructor(
    private val crashlytics: FirebaseCrashlytics,
) : EmmDialogFragment() {

    /**
     * OK first records an UploadLogsException with Crashlytics, then opens the system app-details
     * screen for the fixed package "com.ralrizo.smartcrypt".
     */
    override fun onCreateDialogEmm(savedInstanceState: Bundle?): Dialog = MaterialAlertDialogBuilder(requireActivity())
        .setTitle(R.string.upload_logs)
        .setMessage(R.string.how_to_upload_logs)
        .setPositiveButton(R.string.ok) { _, _ ->
            crashlytics.recordException(UploadLogsException())
            startActivity(
                Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", "com.ralrizo.smartcrypt", null)
                },
            )
        }
        .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
        .create()

    companion object {

        // The cast throws ClassCastException if the manager's fragment factory is not an
        // AppFragmentFactory.
        fun show(fragmentManager: FragmentManager) =
            (fragmentManager.fragmentFactory as AppFragmentFactory).create(LogUploadFragment::class.java)
                .show(fragmentManager, TAG)

        // This is the tag under which show adds the dialog to the fragment manager.
        const val TAG = "LogUploadFragment"
    }
}
