/*
 * A layout that turns each button click into a ChangePasswordInput and shows its error on the
 * password field. Only valid inputs pass on, and each one locks the UI behind a progress
 * indicator. The fragment subscribes to this stream and calls unlockUi and the message methods
 * when the result arrives.
 */
package com.ralrizo.viivo.account.changepassword

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding.view.RxView
import com.ralrizo.viivo.R
import com.ralrizo.viivo.mediators.KeyboardHelper.showKeyboard
import kotlinx.android.synthetic.main.view_change_password.view.*
import rx.Observable

class ChangePasswordView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        toolbar.setTitle(R.string.title_change_password)
        passwordText.showKeyboard()
    }

    fun getChangePasswordClicks(): Observable<ChangePasswordInput> {
        return RxView.clicks(changePasswordButton)
            .map {
                ChangePasswordInput(passwordText.text.toString()).apply {
                    // When the text is valid, getPasswordError returns null, which clears any
                    // earlier error.
                    passwordContainer.error = getPasswordError(context)
                }
            }
            .filter { it.isValid }
            .map {
                // This side effect runs on the click thread, because the fragment's observeOn(io)
                // comes after this chain.
                showProgress(true)
                it
            }
    }

    fun unlockUi() {
        showProgress(false)
    }

    fun showSuccessMessage() {
        Toast.makeText(context, R.string.change_password_success, Toast.LENGTH_SHORT).show()
    }

    fun showErrorMessage(errorMessage: String) {
        Snackbar.make(this, errorMessage, Snackbar.LENGTH_LONG).show()
    }

    private fun showProgress(show: Boolean) {
        changePasswordButton.visibility = if (show) View.GONE else View.VISIBLE
        progressIndicator.visibility = if (show) View.VISIBLE else View.GONE
        // Disabling the field stops edits while a request is running.
        passwordText.isEnabled = !show
    }
}
