/*
 * Screen that collects an Active Directory password and runs a migration with it. Each click on
 * the migrate button becomes a MigrateInput. The input is checked, with any error shown on the
 * password field, and only valid input shows progress and moves to the IO scheduler. There it is
 * paired with the password from the launching intent and passed to the injected migrate function.
 * Its Boolean result returns on the main thread, where the screen shows a toast and, on success,
 * starts logout. The subscription lives in a composite created in onCreateEmm and unsubscribed in
 * onDestroyEmm.
 */
package com.ralrizo.viivo.account.migrate

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes

import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding.view.RxView
import com.ralrizo.viivo.R
import com.ralrizo.viivo.account.LogoutActivity
import com.ralrizo.viivo.app.AppActivity
import com.ralrizo.viivo.common.SimpleSubscriber

import javax.inject.Inject

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

import timber.log.Timber

class MigrateActivity : AppActivity() {
    companion object {
        const val TAG = "MigrateActivity"

        private const val ARG_PASSWORD = "password"

        fun newIntent(password: String): Intent {
            // Explicit component in the com.ralrizo.smartcrypt package, carrying the password as an
            // extra for the zip below.
            return Intent().setComponent(ComponentName("com.ralrizo.smartcrypt", MigrateActivity::class.java.name))
                .putExtra(ARG_PASSWORD, password)
        }
    }

    /**
     * Bound through MigrateModule; it receives the checked input and the intent password and
     * returns whether the migration succeeded.
     */
    @Inject
    lateinit var migrateFunction: Func2<MigrateInput, String, Boolean>

    private lateinit var subscriptions: CompositeSubscription

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        super.onCreateEmm(savedInstanceState)
        setContentView(R.layout.activity_migrate)
        subscriptions = CompositeSubscription()

        val userInput = RxView.clicks(findViewById<View>(R.id.migrate))
            .map {
                val passwordEditText = findViewById<TextView>(R.id.password)
                MigrateInput(passwordEditText.text.toString())
            }
            .map {
                val passwordLayout = findViewById<TextInputLayout>(com.ralrizo.smartcrypt.R.id.passwordContainer)
                passwordLayout.error = it.getActiveDirectoryPasswordError(this)
                it
            }
            .filter { it.isValid }
            .map {
                showProgress(true)
                it
            }
            .observeOn(Schedulers.io())
        // Every valid click is paired with this one value.
        val intentPassword = Observable.just(intent.getStringExtra(ARG_PASSWORD))
        // Because the clicks were moved to the IO scheduler, withLatestFrom calls migrateFunction
        // there, keeping the blocking migration off the main thread.
        subscriptions.add(
            userInput.withLatestFrom(intentPassword, migrateFunction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : SimpleSubscriber<Boolean>() {
                        // Progress is hidden in both outcomes, which re-enables the password field
                        // and brings back the button for another try.
                        override fun onNext(success: Boolean) {
                            hideProgressIndicator()
                            if (success) {
                                showMessage(R.string.migrated)
                                startActivity(LogoutActivity.newIntent())
                            } else {
                                showMessage(R.string.error_migration_failed)
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            Timber.e(throwable, "If we get here, this is really bad. Future clicks will not work.")
                            super.onError(throwable)
                        }
                    },
                ),
        )
    }

    /**
     * Unsubscribing here stops results from reaching views of a destroyed activity.
     */
    override fun onDestroyEmm() {
        subscriptions.unsubscribe()
        super.onDestroyEmm()
    }

    fun hideProgressIndicator() {
        showProgress(false)
    }

    fun showMessage(@StringRes resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Toggles three views together: while progress shows, the password field is disabled and the
     * button is hidden, and the reverse applies otherwise.
     */
    private fun showProgress(show: Boolean) {
        findViewById<View>(R.id.password).isEnabled = !show
        findViewById<View>(R.id.migrate).visibility = if (show) View.GONE else View.VISIBLE
        findViewById<View>(com.ralrizo.smartcrypt.R.id.progressIndicator).visibility = if (show) View.VISIBLE else View.GONE
    }
}
