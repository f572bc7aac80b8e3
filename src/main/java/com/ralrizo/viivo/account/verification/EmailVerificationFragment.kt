/*
 * Drives the verification screen by wiring the view's click streams to a logout, to a resend
 * request on the IO scheduler, and to a sync whose result returns on the main thread. A null
 * result leads to a toast or a back press, depending on whether the current user is authenticated.
 * Every subscription goes into one CompositeSubscription, created with each view and unsubscribed
 * when that view is destroyed.
 */
package com.ralrizo.viivo.account.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.ralrizo.metaclient.MetaClient
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.smartcrypt.EmmFragment
import com.ralrizo.viivo.R
import com.ralrizo.viivo.account.LogoutActivity
import com.ralrizo.viivo.common.Navigator
import com.ralrizo.viivo.metaclient.Users

import javax.inject.Inject

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class EmailVerificationFragment @Inject constructor(
    private val users: Users,
    private val metaClient: MetaClient,
    private val syncFunction: Func1<Void, MetaClientException?>,
) : EmmFragment() {

    /**
     * Recreated on every view creation because a CompositeSubscription that has been unsubscribed
     * cannot accept new subscriptions.
     */
    private lateinit var subscriptions: CompositeSubscription

    override fun onCreateViewEmm(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        subscriptions = CompositeSubscription()
        val view = inflater.inflate(R.layout.view_email_verification, container, false)
            as EmailVerificationView

        subscriptions.add(view.logOutClicks.subscribe {
            startActivity(LogoutActivity.newIntent())
            activity?.finish()
        })
        subscriptions.add(view.resendEmailClicks
            .observeOn(Schedulers.io())
            .subscribe {
                metaClient.requestEmailVerification()
            })

        subscriptions.add(view.submitClicks
            .observeOn(Schedulers.io())
            .map(syncFunction)
            // The result updates the UI, so it has to be handled on the main thread
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A null result means the sync ran without a MetaClientException.
                    if (it == null) {
                        view.unlockUi()
                        // If the user is still not authenticated after a successful sync, the
                        // verification has not registered yet, so the user stays on this screen.
                        if (!users.currentUser.isAuthenticated) {
                            Toast.makeText(context, R.string.email_verification_pending, Toast.LENGTH_SHORT).show()
                        } else {
                            activity?.onBackPressed()
                        }
                    } else {
                        // Errors are handed to Navigator with the host activity, and nothing is
                        // done if the fragment is already detached.
                        activity?.run {
                            Navigator.handleException(this, it)
                        }
                    }
                }
            ))

        view.setUser(users.currentUser)
        return view
    }

    override fun onDestroyView() {
        subscriptions.unsubscribe()
        super.onDestroyView()
    }

    companion object {
        const val TAG = "EmailVerificationFragment"
    }
}
