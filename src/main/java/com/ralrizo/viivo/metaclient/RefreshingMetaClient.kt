/*
 * Adds a notification stream to a delegating MetaClient. The subject starts with the notifications
 * present at construction and is republished after each successful sync or notification response;
 * a failed call throws before anything is published.
 */
package com.ralrizo.viivo.metaclient

import android.os.StrictMode
import com.ralrizo.metaclient.MetaClient
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.metaclient.Notification
import rx.subjects.BehaviorSubject

class RefreshingMetaClient(delegate: MetaClient) : DelegatingMetaClient(delegate) {
    enum class Action {
        ONE, TWO
    }

    val notificationsSubject: BehaviorSubject<List<Notification>> = BehaviorSubject.create(notifications)

    @Throws(MetaClientException::class)
    override fun sync() {
        super.sync()
        notificationsSubject.onNext(notifications)
    }

    @Throws(MetaClientException::class)
    fun respondToNotification(notification: Notification, action: Action) {
        StrictMode.noteSlowCall("respondToNotification")
        val actionUrn = when(action) {
            Action.ONE -> notification.action1
            Action.TWO -> notification.action2
        }
        // Throws NullPointerException if the chosen action is null, before anything is sent or
        // published.
        respondToNotification(notification.urn, actionUrn!!)
        notificationsSubject.onNext(notifications)
    }
}
