/*
 * Custom layout root for the verification screen that exposes its controls as RxJava click streams
 * and switches between the submit button and a progress indicator. Each getter builds a new
 * observable over the inflated children, so the streams must be read after inflation.
 * onFinishInflate sets up the toolbar menu that logOutClicks looks up.
 */
package com.ralrizo.viivo.account.verification

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding.view.RxMenuItem
import com.jakewharton.rxbinding.view.RxView
import com.ralrizo.metaclient.User
import com.ralrizo.viivo.R

import java.util.concurrent.TimeUnit

import rx.Observable

class EmailVerificationView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<MaterialToolbar>(R.id.toolbar).setTitle(R.string.title_email_verification)
        findViewById<MaterialToolbar>(R.id.toolbar).inflateMenu(R.menu.verify_email)
    }

    /**
     * throttleFirst lets at most one click through every 10 seconds, and because doOnEach comes
     * after it, the snackbar shows only for clicks that pass.
     */
    val resendEmailClicks: Observable<Void>
        get() = RxView.clicks(findViewById<TextView>(R.id.resendLink))
            .throttleFirst(10L, TimeUnit.SECONDS)
            .doOnEach { Snackbar.make(this, R.string.email_confirm_resent, Snackbar.LENGTH_SHORT).show() }

    val submitClicks: Observable<Void>
        get() = RxView.clicks(findViewById<MaterialButton>(R.id.okButton))
            .doOnEach { showProgress(true) }

    val logOutClicks: Observable<Void>
        get() = RxMenuItem.clicks((findViewById<Toolbar>(R.id.toolbar)).menu.findItem(R.id.action_log_out))

    fun unlockUi() = showProgress(false)

    fun setUser(user: User) {
        findViewById<TextView>(R.id.emailText).text = user.email
    }

    /**
     * Hides the button while the spinner shows, so a second submit cannot be clicked until
     * unlockUi runs.
     */
    private fun showProgress(show: Boolean) {
        findViewById<ProgressBar>(R.id.progressIndicator).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.okButton).visibility = if (show) View.GONE else View.VISIBLE
    }
}
