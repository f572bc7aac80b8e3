/*
 * Shows a message taken from the fragment arguments, collects a one-time password in a text field
 * and hands the result to the injected verification callback. The typed text reaches the
 * callback's finish either from the OK button or from the keyboard's done or enter action, while
 * cancelling reports null through onCancel. Instances come from the factory extension in the
 * companion, which creates the fragment through the injecting factory and attaches the message
 * bundle.
 */
package com.ralrizo.viivo.account

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralrizo.smartcrypt.EmmDialogFragment
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppFragmentFactory
import com.ralrizo.viivo.metaclient.AndroidMfaVerificationCallback
import com.ralrizo.viivo.common.set
import com.ralrizo.viivo.mediators.KeyboardHelper.hideKeyboard
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_mfa_prompt.view.*

/**
 * Asks the user to input their one-time password.
 *
 * Bring this dialog up using [newMfaPromptFragment].
 */
class MfaPromptDialog @Inject constructor(
    private val mfaCallback: AndroidMfaVerificationCallback,
) : EmmDialogFragment() {

    override fun onCreateDialogEmm(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_mfa_prompt, null)
        // requireArguments throws if the dialog was built without arguments, so create it through
        // newMfaPromptFragment.
        view.mfa_message.text = requireArguments().getString(ARG_MFA_MESSAGE)
        val dialog = MaterialAlertDialogBuilder(requireActivity())
            .setPositiveButton(R.string.ok) { _, _ ->
                mfaCallback.finish(view.dialog_edit_text.text.toString())
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                view.hideKeyboard()
                // Cancelling the dialog runs onCancel, which reports null to the callback, so this
                // button does not call finish itself.
                dialog.cancel()
            }
            .setTitle(R.string.title_dialog_mfa_prompt)
            .setView(view)
            .create()

        dialog.setListener(view.dialog_edit_text)

        return dialog
    }

    /**
     * Supply an input listener to the dialog
     */
    private fun AlertDialog.setListener(inputView: AppCompatEditText) {
        inputView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, id: Int, event: KeyEvent?): Boolean =
                when {
                    // The event can be null, so the safe call lets a soft keyboard's done action
                    // or a hardware enter key trigger the same path.
                    id == EditorInfo.IME_ACTION_DONE ||
                        event?.keyCode == KeyEvent.KEYCODE_ENTER -> {
                        mfaCallback.finish(inputView.text.toString())
                        this@MfaPromptDialog.dismiss()
                        // True consumes the action; any other action id returns false and keeps
                        // its default handling.
                        true
                    }
                    else -> false
                }
        })
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Null tells the callback that no one-time password was entered.
        mfaCallback.finish(null)
    }

    companion object {
        const val TAG = "PasswordDialog"
        private const val ARG_MFA_MESSAGE = "mfa_message"
        fun AppFragmentFactory.newMfaPromptFragment(message: String): MfaPromptDialog =
            create(MfaPromptDialog::class.java).apply {
                arguments = Bundle().apply {
                    this[ARG_MFA_MESSAGE] = message
                }
            }
    }
}
