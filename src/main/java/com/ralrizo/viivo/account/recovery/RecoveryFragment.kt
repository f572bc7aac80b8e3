/*
 * Drives the recovery screen: on view creation it sends the recovery email once, then maps each
 * recover click through the recovery function on the io scheduler and handles the outcome on the
 * main thread. Success passes the password to the listener; failure unlocks the view and shows the
 * error. Both streams live in one CompositeSubscription created with the view and released with
 * it.
 */
package com.ralrizo.viivo.account.recovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.smartcrypt.EmmFragment
import com.ralrizo.viivo.R
import com.ralrizo.viivo.common.Navigator
import com.ralrizo.viivo.common.ResultOrException

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class RecoveryFragment @Inject constructor(
    private val requestEmailTask: Single.OnSubscribe<Void>,
    private val recoverPasswordFunction: Func1<String, ResultOrException<String, MetaClientException>>,
    private val listener: Listener,
) : EmmFragment() {
    private lateinit var subscriptions: CompositeSubscription

    override fun onCreateViewEmm(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        subscriptions = CompositeSubscription()

        val view = inflater.inflate(R.layout.view_recovery, container, false) as RecoveryView

        subscriptions.add(
            view.getRecoverClicks()
                .doOnNext { view.lockUi() }
                .observeOn(Schedulers.io())
                .map(recoverPasswordFunction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : Action1<ResultOrException<String, MetaClientException>> {
                        override fun call(e: ResultOrException<String, MetaClientException>) {
                            // A null exception is read as success, and the result is then taken as
                            // non-null.
                            if (e.exception == null) {
                                listener.onRecoveredPassword(e.result!!)
                            } else {
                                view.unlockUi()
                                activity?.let { Navigator.handleException(it, e.exception, view) }
                            }
                        }
                    },
                ),
        )

        // The email is requested only on first creation, not again after a configuration change.
        if (savedInstanceState == null) {
            subscriptions.add(
                Single.create(requestEmailTask)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleSubscriber<Any>() {
                        override fun onError(error: Throwable) {
                            activity?.let { Navigator.handleException(it, error, view) }
                            // A failed email request ends recovery; the activity responds by
                            // finishing.
                            listener.onRecoveryFailed()
                        }

                        override fun onSuccess(value: Any?) {
                            /* no-op */
                        }
                    }),
            )
        }

        return view
    }

    override fun onDestroyView() {
        // Unsubscribing before the view goes away keeps late results from touching a destroyed
        // view.
        subscriptions.unsubscribe()
        super.onDestroyView()
    }

    interface Listener {
        fun onRecoveryFailed()
        fun onRecoveredPassword(password: String)
    }

    companion object {
        const val TAG = "RecoveryFragment"
    }
}
