/*
 * Shows a warning that an archive's signature is invalid and reports back only when the user
 * chooses to abort. The factory extension builds the fragment through AppFragmentFactory and keeps
 * the caller's request code in its arguments; the injected listener later gets that code with
 * RESULT_CANCELED and no data.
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

import javax.inject.Inject

class InvalidArchiveSignatureDialog @Inject constructor(private val listener: InvalidArchiveSignatureDialogListener) :
    EmmDialogFragment() {

    companion object {
        const val TAG = "InvalidArchiveSignatureDialog"

        /**
         * The request code is kept in the arguments bundle so the Abort handler can read it back
         * with requireArguments() when the button is pressed.
         */
        fun AppFragmentFactory.newInvalidArchiveSignatureDialog(requestCode: Int): InvalidArchiveSignatureDialog {
            return create(InvalidArchiveSignatureDialog::class.java).apply {
                arguments = Bundle().apply {
                    putInt("request_code", requestCode)
                }
            }
        }
    }

    interface InvalidArchiveSignatureDialogListener {
        fun onInvalidArchiveSignatureDialogResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    override fun onCreateDialogEmm(savedInstanceState: Bundle?): Dialog {
        // Ignore has no click handler, so the dialog just closes and the listener is never called
        // for that choice.
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.title_invalid_signature)
            .setMessage(R.string.invalid_signature)
            .setPositiveButton(R.string.ignore, null)
            .setNegativeButton(R.string.abort) { _, _ ->
                listener.onInvalidArchiveSignatureDialogResult(requireArguments().getInt("request_code"), Activity.RESULT_CANCELED, null)
            }
            .create()
    }
}
