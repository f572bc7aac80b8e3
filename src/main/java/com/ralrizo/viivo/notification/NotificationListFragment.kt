/*
 * Shows the user's notifications and sends their button responses back through the client. The
 * client's notifications stream is bound to a NotificationListView on the main thread. Each row's
 * button press from that view is passed to respondToNotification, and a MetaClientException
 * becomes a short message on screen. Both streams live in one CompositeSubscription that is
 * created with the view and ended in onDestroyView.
 */
package com.ralrizo.viivo.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.smartcrypt.EmmFragment
import com.ralrizo.viivo.R
import com.ralrizo.viivo.metaclient.RefreshingMetaClient

import javax.inject.Inject

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class NotificationListFragment @Inject constructor(private val metaClient: RefreshingMetaClient) : EmmFragment() {

    private lateinit var subscriptions: CompositeSubscription

    override fun onCreateViewEmm(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fresh composite is needed for each view, since a composite that was already
        // unsubscribed would at once unsubscribe anything added to it later.
        subscriptions = CompositeSubscription()
        val notificationListView = inflater.inflate(R.layout.notification_list, container, false) as NotificationListView
        subscriptions.add(
            metaClient.notificationsSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { notificationListView.setNotifications(it) }
        )
        subscriptions.add(
            notificationListView.getNotificationResponses()
                .subscribeOn(Schedulers.io())
                .map { (notification, action) ->
                    // A failed response is passed on so its message can be shown.
                    try {
                        @Suppress("BlockingMethodInNonBlockingContext")
                        metaClient.respondToNotification(notification, action)
                        // Null marks success, so the subscriber below shows nothing for this
                        // response.
                        null
                    } catch (e: MetaClientException) {
                        e
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { e -> e?.localizedMessage?.let { notificationListView.showMessage(it) } }
        )
        return notificationListView
    }

    override fun onDestroyView() {
        // Ends both streams so that no update or message reaches the destroyed view.
        subscriptions.unsubscribe()
        super.onDestroyView()
    }

    companion object {
        const val TAG = "NotificationListFragment"
    }
}
