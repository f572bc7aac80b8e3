/*
 * Renders the login screen and hands the typed email, password and server URL to one Listener as a
 * LoginInput. A login is sent from the log-in button or from the keyboard's done or Enter action.
 * Checking the custom-server box reveals the server URL field. setInProgress swaps the button for
 * a progress indicator while a login runs.
 */
package com.ralrizo.viivo.account.login

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralrizo.viivo.R
import com.ralrizo.viivo.widget.ProgressBar
import com.ralrizo.viivo.mediators.KeyboardHelper.showKeyboard

/**
 * View class for the login screen.
 * Exposes callbacks for the user clicking the log-in button, and provides user input
 * [LoginInput] in the callback.
 */
class LoginView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Each getter calls findViewById on every access rather than caching, so these work only once
     * inflation has added the children.
     */
    private val toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)
    private val useCustomServer: CheckBox get() = findViewById(R.id.useCustomServer)
    private val serverUrlContainer: TextInputLayout get() = findViewById(R.id.serverUrlContainer)
    private val passwordContainer: TextInputLayout get() = findViewById(R.id.passwordContainer)
    private val emailText: TextInputEditText get() = findViewById(R.id.emailText)
    private val passwordText: TextInputEditText get() = findViewById(R.id.passwordText)
    private val serverUrl: TextInputEditText get() = findViewById(R.id.serverUrl)
    private val logInButton: MaterialButton get() = findViewById(R.id.logInButton)
    private val progressIndicator: ProgressBar get() = findViewById(R.id.progressIndicator)

    /**
     * These exist only after onFinishInflate has inflated menu_sign_in.
     */
    val logOutButton: MenuItem get() = toolbar.menu.findItem(R.id.action_log_out)
    val forgotPasswordButton: MenuItem get() = toolbar.menu.findItem(R.id.action_forgot_password)
    val uploadLogsButton: MenuItem get() = toolbar.menu.findItem(R.id.action_upload_logs)

    /**
     * Receives each login submission, and while it is null submissions are dropped.
     */
    var listener: Listener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Unchecking does nothing, so the server field cannot be hidden again.
        useCustomServer.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                buttonView.visibility = View.GONE
                serverUrlContainer.visibility = View.VISIBLE
                // With the server field showing, the password key becomes Next, so the keyboard
                // moves on instead of submitting.
                passwordText.imeOptions = EditorInfo.IME_ACTION_NEXT
                serverUrl.showKeyboard()
                // The server field is revealed only once
                useCustomServer.setOnCheckedChangeListener(null)
            }
        }

        toolbar.setTitle(R.string.title_login)
        toolbar.inflateMenu(R.menu.menu_sign_in)
        // The email field gets no action listener, so it never submits from the keyboard.
        passwordText.setOnEditorActionListener(this)
        serverUrl.setOnEditorActionListener(this)
        logInButton.setOnClickListener(this)
    }

    // Handles the keyboard login action for the password and server URL fields.

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?) = when {
        v == passwordText -> {
            // Done always submits. Enter submits only without a custom server; otherwise returning
            // false lets default handling move focus to the server URL.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) &&
                            !useCustomServer.isChecked)) {
                sendLoginEvent()
                true
            } else {
                false
            }
        }
        // The server URL is the last field, so Done or Enter there always submits.
        v == serverUrl -> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                sendLoginEvent()
                true
            } else {
                false
            }
        }
        else -> {
            false
        }
    }

    /**
     * Only the log-in button registers this click listener.
     */
    override fun onClick(v: View) {
        sendLoginEvent()
    }

    /**
     * Passing true disables the password and server inputs and shows the progress indicator in
     * place of the button; false reverses both.
     */
    fun setInProgress(inProgress: Boolean) {
        passwordContainer.isEnabled = !inProgress
        useCustomServer.isEnabled = !inProgress
        serverUrlContainer.isEnabled = !inProgress
        logInButton.visibility = if (inProgress) {
            View.GONE
        } else {
            View.VISIBLE
        }
        progressIndicator.visibility = if (inProgress) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Reads the fields without validation, so an unrevealed server field contributes its current
     * text, and validity is left to LoginInput.
     */
    private fun sendLoginEvent() {
        val loginInput = LoginInput(emailText.text.toString(),
            passwordText.text.toString(),
            serverUrl.text.toString())
        listener?.onLoginEvent(loginInput)
    }

    /**
     * Interface definition for callback for when the user's credentials and server information should be logged in to.
     */
    interface Listener {
        /**
         * Callback for when the user has entered their credentials and selected the server to log in to.
         *
         * @param event The user's information.
         */
        fun onLoginEvent(event: LoginInput)
    }
}
