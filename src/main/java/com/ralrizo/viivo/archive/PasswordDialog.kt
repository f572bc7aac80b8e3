/*
 * Asks the user for an archive password and passes it back through an injected listener. The
 * factory extension keeps a request code and an archive entry path, which may be null, in the
 * arguments. The OK button and the keyboard's Done or Enter key both call returnPassword, which
 * puts the typed text and that path into a result Intent sent with RESULT_OK. Cancel only hides
 * the keyboard, so the listener is not called then.
 */
package com.ralrizo.viivo.archive

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralrizo.smartcrypt.EmmDialogFragment
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppFragmentFactory
import com.ralrizo.viivo.common.set
import com.ralrizo.viivo.mediators.KeyboardHelper.hideKeyboard

import javax.inject.Inject

class PasswordDialog @Inject constructor(private val listener: PasswordDialogListener) : EmmDialogFragment() {

    interface PasswordDialogListener {
        fun onPasswordDialogResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    companion object {
        const val TAG = "PasswordDialog"
        /**
         * This is the extra key under which returnPassword stores the typed password in the result
         * Intent, and receivers read the password back with it.
         */
        const val ARG_PASSWORD = "password"

        fun AppFragmentFactory.newPasswordDialog(requestCode: Int, path: String?): PasswordDialog {
            return create(PasswordDialog::class.java).apply {
                arguments = Bundle().apply {
                    set("archive_entry", path)
                    putInt("request_code", requestCode)
                }
            }
        }
    }

    override fun onCreateDialogEmm(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val inflater = activity.layoutInflater

        val view = inflater.inflate(R.layout.dialog_password, null)
        val editText = view.findViewById<EditText>(com.ralrizo.smartcrypt.R.id.dialog_edit_text)

        // Returning true consumes the Done or Enter action. dismiss() is called by hand because,
        // unlike a dialog button click, an editor action does not close the dialog by itself.
        editText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event.keyCode == KeyEvent.KEYCODE_ENTER) {
                returnPassword(editText.text.toString()).also { dismiss() }
                true
            } else {
                false
            }
        }

        return MaterialAlertDialogBuilder(requireActivity())
            .setPositiveButton(R.string.ok) { _, _ ->
                returnPassword(editText.text.toString())
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                view.hideKeyboard()
            }
            .setTitle(R.string.title_dialog_password)
            .setView(view)
            .create()
    }

    private fun returnPassword(password: String) {
        val returnIntent = Intent()
        returnIntent.putExtra(ARG_PASSWORD, password)

        // A null path is forwarded as is. The receiver gets back whatever entry the dialog was
        // created for, next to the password.
        val archiveEntry = requireArguments().getString("archive_entry")
        returnIntent.putExtra("archive_entry", archiveEntry)

        listener.onPasswordDialogResult(requireArguments().getInt("request_code"), Activity.RESULT_OK, returnIntent)
    }
}
