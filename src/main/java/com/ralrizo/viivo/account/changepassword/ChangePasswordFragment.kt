/*
 * Runs the change-password screen: it inflates ChangePasswordView and feeds each validated click,
 * together with the recovered password from the arguments, to the injected function on the IO
 * scheduler. The result comes back on the main thread. A null result shows success and notifies
 * the listener; an exception shows its message. The subscription is made in onCreateViewEmm and
 * released in onDestroyView, so those two must stay paired.
 */
package com.ralrizo.viivo.account.changepassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.smartcrypt.EmmFragment
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppFragmentFactory
import com.ralrizo.viivo.common.set
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ChangePasswordFragment @Inject constructor(
    private val listener: Listener,
    private val changePasswordFunction: Func2<ChangePasswordInput, @JvmSuppressWildcards String, MetaClientException?>
) : EmmFragment() {

    private lateinit var subscriptions: CompositeSubscription

    interface Listener {
        fun onPasswordChanged()
    }

    override fun onCreateViewEmm(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        subscriptions = CompositeSubscription()
        val view = inflater.inflate(R.layout.view_change_password, container, false) as ChangePasswordView

        // The function blocks while it logs in and saves, so clicks are moved to the IO scheduler
        // before withLatestFrom calls it.
        val changePasswordClicks = view.getChangePasswordClicks()
            .observeOn(Schedulers.io())

        // The !! throws if the arguments lack the password, for example when the fragment is not
        // built through newChangePasswordFragment.
        val recoveredPassword = requireArguments().getString(ARG_PASSWORD)!!
        subscriptions.add(changePasswordClicks
            .withLatestFrom(Observable.just(recoveredPassword), changePasswordFunction)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { exception ->
                view.unlockUi()
                if (exception == null) {
                    view.showSuccessMessage()
                    listener.onPasswordChanged()
                } else {
                    // If the exception has no localized message, nothing is shown, although the UI
                    // has already been unlocked.
                    exception.localizedMessage?.let { view.showErrorMessage(it) }
                }
            })

        return view
    }

    override fun onDestroyView() {
        subscriptions.unsubscribe()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_PASSWORD = "password"
        const val TAG = "ChangePasswordFragment"

        /**
         * Stores the password under ARG_PASSWORD, so onCreateViewEmm can read it back after the
         * fragment is recreated from its arguments.
         */
        fun AppFragmentFactory.newChangePasswordFragment(recoveredPassword: String): ChangePasswordFragment {
            return create(ChangePasswordFragment::class.java).also {
                val bundle = Bundle(1)
                bundle.set(ARG_PASSWORD, recoveredPassword)
                it.arguments = bundle
            }
        }
    }
}
