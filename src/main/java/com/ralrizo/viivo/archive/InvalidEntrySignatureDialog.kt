/*
 * Warns that an archive entry has an invalid signature and lets the user go on anyway. The factory
 * extension keeps a request code and a return Intent in the arguments. Ignore hands both back to
 * the injected listener with RESULT_OK, while Abort only closes the dialog, so the listener hears
 * nothing in that case.
 */
package com.ralrizo.viivo.archive

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralrizo.smartcrypt.EmmDialogFragment
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppFragmentFactory
import com.ralrizo.viivo.common.set

import javax.inject.Inject

/**
 * Dialog warns about entering file with invalid signature
 */
class InvalidEntrySignatureDialog @Inject constructor(private val listener: InvalidEntrySignatureDialogListener) :
    EmmDialogFragment() {

    companion object {
        private const val ARG_INTENT = "return intent"

        const val TAG = "InvalidEntrySignatureDialog"

        fun AppFragmentFactory.newInvalidEntrySignatureDialog(requestCode: Int, returnIntent: Intent): InvalidEntrySignatureDialog {
            return create(InvalidEntrySignatureDialog::class.java).apply {
                // The return Intent is stored under ARG_INTENT and read back with getParcelable
                // under the same key in the Ignore handler.
                arguments = Bundle().apply {
                    set(ARG_INTENT, returnIntent)
                    putInt("request_code", requestCode)
                }
            }
        }
    }

    interface InvalidEntrySignatureDialogListener {
        fun onInvalidEntrySignatureDialogResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    override fun onCreateDialogEmm(savedInstanceState: Bundle?): Dialog {
        // The listener gets back the caller's own Intent rather than a new one, so whatever the
        // caller put in it before showing the dialog decides what happens after Ignore.
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.title_invalid_signature)
            .setMessage(R.string.invalid_signature)
            .setPositiveButton(R.string.ignore) { _, _ ->
                listener.onInvalidEntrySignatureDialogResult(requireArguments().getInt("request_code"), Activity.RESULT_OK, requireArguments().getParcelable<Intent>(ARG_INTENT))
            }
            .setNegativeButton(R.string.abort, null)
            .create()
    }
}
