/*
 * Shows the login screen: input events from LoginView go to LoginViewModel, and each
 * LoginViewState the view model emits is drawn back onto the view. On creation the fragment
 * inflates the view, wires its listener and menu items, and collects view states while resumed.
 * Only on first creation does it start the view model, passing the server query parameter from the
 * activity's intent. Each state first sets the progress-dependent controls in updateInProgress,
 * then takes the branch for its type in updateUi. The menu items open logout, password recovery or
 * log upload.
 */
package com.ralrizo.viivo.account.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralrizo.smartcrypt.EmmFragment
import com.ralrizo.viivo.R
import com.ralrizo.viivo.account.LogoutActivity
import com.ralrizo.viivo.account.migrate.MigrateActivity
import com.ralrizo.viivo.account.recovery.RecoveryActivity
import com.ralrizo.viivo.account.settings.LogUploadFragment
import javax.inject.Inject

internal class LoginFragment @Inject constructor(
    private val viewModelFactory: ViewModelProvider.Factory,
) : EmmFragment(), MenuItem.OnMenuItemClickListener {

    companion object {
        const val TAG = "LoginFragment"
    }

    /**
     * The factory from the constructor builds the view model, which outlives configuration changes
     * of this fragment.
     */
    private val viewModel: LoginViewModel by viewModels { viewModelFactory }
    /**
     * Holds the inflated root cast to LoginView; it is set in onCreateViewEmm, and the state
     * handlers below read it.
     */
    private lateinit var view: LoginView

    override fun onCreateViewEmm(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        view = inflater.inflate(R.layout.fragment_login, container, false) as LoginView
        view.listener = object : LoginView.Listener {
            override fun onLoginEvent(event: LoginInput) {
                viewModel.onLoginEvent(event, requireActivity())
            }
        }
        view.forgotPasswordButton.setOnMenuItemClickListener(this)
        view.logOutButton.setOnMenuItemClickListener(this)
        view.uploadLogsButton.setOnMenuItemClickListener(this)

        // Collection is suspended while the fragment is not resumed, so states are only applied
        // while the view is in the foreground.
        lifecycleScope.launchWhenResumed {
            for (state in viewModel.viewState) {
                updateUi(state)
            }
        }

        // After recreation the retained view model already holds its state, so start is not called
        // again.
        if (savedInstanceState == null) {
            val activity = requireActivity()
            // For intent data such as "...?server=x" this yields "x". With no data or no such
            // parameter it is null.
            val server = activity.intent.data?.getQueryParameter(LoginActivity.INTENT_QUERY_ARG_SERVER)
            viewModel.start(server, activity)
        }

        return view
    }

    override fun onStartEmm() {
        super.onStartEmm()
        val server = activity?.intent?.data?.getQueryParameter(LoginActivity.INTENT_QUERY_ARG_SERVER)
        // Runs on each start, so a server passed in the intent keeps the custom-server box
        // checked.
        if (!server.isNullOrBlank()) {
            view.findViewById<CheckBox>(R.id.useCustomServer).isChecked = true
        }
    }

    /**
     * Returns true for the three handled item IDs and false for any other, including a null item.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_log_out -> {
                startActivity(LogoutActivity.newIntent())
            }
            R.id.action_forgot_password -> {
                startActivity(RecoveryActivity.newIntent())
            }
            R.id.action_upload_logs -> {
                LogUploadFragment.show(parentFragmentManager)
            }
            else -> return false
        }
        return true
    }

    private fun updateUi(result: LoginViewState) {
        updateInProgress(result)

        // Old field errors are cleared first, so an earlier InputError does not stay visible once
        // another state arrives.
        view.findViewById<TextInputLayout>(R.id.passwordContainer).error = null
        view.findViewById<TextInputLayout>(R.id.emailContainer).error = null

        when (result) {
            is LoginViewState.Success -> {
                result.messageForUser?.let {
                    Toast.makeText(view.context, it, Toast.LENGTH_SHORT).show()
                }
                // When hosted by LoginActivity, finish reports RESULT_OK if a user is logged in
                // and otherwise closes the whole task.
                activity?.finish()
            }
            is LoginViewState.MigrationRequired -> {
                val password = view.findViewById<TextInputEditText>(R.id.passwordText)
                // The password typed into the field is handed to the migration screen.
                startActivity(MigrateActivity.newIntent(password.text.toString()))
            }
            is LoginViewState.Error -> {
                Toast.makeText(view.context, result.message, Toast.LENGTH_LONG).show()
                if (result.shouldClearPassword) {
                    view.findViewById<TextInputEditText>(R.id.passwordText).text = null
                }
            }
            is LoginViewState.InputError -> {
                view.findViewById<TextInputLayout>(R.id.emailContainer).error = result.emailError
                view.findViewById<TextInputLayout>(R.id.passwordContainer).error = result.passwordError
            }
            is LoginViewState.Idle -> {
                // Idle fills the fields from the state, and a non-empty email moves focus to the
                // password field.
                view.findViewById<TextInputEditText>(R.id.emailText).setText(result.email)
                view.findViewById<TextInputEditText>(R.id.passwordText).setText(result.password)
                view.findViewById<TextInputEditText>(R.id.serverUrl).setText(result.serverUrl)

                if (result.email.isNotEmpty()) {
                    view.findViewById<TextInputEditText>(R.id.passwordText).requestFocus()
                }
            }
            // Progress needs no work here, since updateInProgress has already handled it.
            LoginViewState.InProgress -> Unit
        }
    }

    private fun updateInProgress(state: LoginViewState) {
        val isInProgress = state is LoginViewState.InProgress
        view.setInProgress(isInProgress)

        view.forgotPasswordButton.apply {
            isVisible = viewModel.hasPreviouslyLoggedIn
            // Recovery is shown only after a previous login, and it is enabled only when not in
            // progress and recovery is allowed.
            isEnabled = !isInProgress && viewModel.hasPreviouslyLoggedIn && viewModel.canRecoverPassword
        }

        val previousLogin = viewModel.hasPreviouslyLoggedIn
        view.findViewById<CheckBox>(R.id.useCustomServer).apply {
            // The current visibility is ANDed in, so once the box is hidden no later state shows
            // it again.
            isVisible = isVisible && !previousLogin
        }

        // The email cannot be edited during progress or once an account has logged in before.
        view.findViewById<TextInputLayout>(R.id.emailContainer).apply {
            isEnabled = !isInProgress && !previousLogin
        }

        // Logging out is offered only after a previous login and is disabled while a request runs.
        view.logOutButton.apply {
            isEnabled = !isInProgress
            isVisible = previousLogin
        }

        view.findViewById<TextInputLayout>(R.id.emailContainer).apply {
            isEnabled = !isInProgress && !viewModel.hasPreviouslyLoggedIn
        }
    }
}
