/*
 * Implements the recovery screen's view. On inflation it titles the toolbar and opens the keyboard
 * on the token field. getRecoverClicks merges button clicks and the keyboard's Done action into
 * one stream of the typed token. lockUi and unlockUi swap the input controls for a progress bar
 * while work runs, and showError reports failures in a snackbar.
 */
package com.ralrizo.viivo.account.recovery

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import com.ralrizo.viivo.R
import com.ralrizo.viivo.common.Navigator
import com.ralrizo.viivo.mediators.KeyboardHelper.showKeyboard
import rx.Observable

class RecoveryView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Navigator.Displayer {

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<MaterialToolbar>(R.id.toolbar).setTitle(R.string.title_recovery)

        findViewById<TextInputEditText>(R.id.tokenText).showKeyboard()
    }

    fun getRecoverClicks(): Observable<String> {
        // Only the Done action counts as a submit, and every other editor action is dropped.
        val tokenEnteredOnceDone = RxTextView.editorActions(findViewById<TextInputEditText>(R.id.tokenText))
            .filter { it != null && it == EditorInfo.IME_ACTION_DONE }

        // The field is read when each event fires, not when the stream is built, so every emission
        // carries the field's current text.
        return Observable.merge(RxView.clicks(findViewById<MaterialButton>(R.id.recoverButton)), tokenEnteredOnceDone)
            .map { findViewById<TextInputEditText>(R.id.tokenText).text.toString() }
    }

    fun lockUi() = lockUi(true)

    fun unlockUi() = lockUi(false)

    /**
     * A null message shows nothing.
     */
    override fun showError(message: String?) { message?.let { Snackbar.make(this, it, Snackbar.LENGTH_LONG).show() } }

    /**
     * Locking disables the field, hides the button and shows the spinner, so the user cannot
     * submit again until unlockUi runs. Unlocking reverses all three.
     */
    private fun lockUi(lock: Boolean) {
        findViewById<TextInputEditText>(R.id.tokenText).isEnabled = !lock
        findViewById<MaterialButton>(R.id.recoverButton).isVisible = !lock

        findViewById<ProgressBar>(R.id.progressIndicator).isVisible = lock
    }
}
