/*
 * Shows the rationale for storage access and, once dismissed, hands the request code stored in its
 * arguments back to the injected listener. Instances come from AppFragmentFactory through
 * newSdCardPermissionDialog, which puts that code in the bundle under "request_code".
 */
package com.ralrizo.viivo.permissions

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralrizo.smartcrypt.EmmDialogFragment
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppFragmentFactory
import javax.inject.Inject

class SdCardPermissionsDialog @Inject constructor(
    private val listener: SdCardPermissionsDialogListener
) : EmmDialogFragment() {
    companion object {
        const val TAG = "SdCardPermissionsDialog"

        fun AppFragmentFactory.newSdCardPermissionDialog(requestCode: Int) = create(SdCardPermissionsDialog::class.java).apply {
            arguments = bundleOf(
                "request_code" to requestCode
            )
        }
    }

    interface SdCardPermissionsDialogListener {
        fun onSdCardPermissionsDialogResult(
            requestCode: Int,
            resultCode: Int
        )
    }

    override fun onCreateDialogEmm(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.title_sdcard_permission)
            .setMessage(R.string.message_sdcard_permission)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Skips the callback when the fragment has no context. Otherwise it always reports
        // RESULT_OK, however the dialog was closed.
        if (context != null) {
            listener.onSdCardPermissionsDialogResult(
                requireArguments().getInt("request_code"),
                Activity.RESULT_OK
            )
        }
    }
}
