/*
 * Backs the notification list and gathers button taps from all rows into one responses subject. On
 * bind, each ViewHolder subscribes its card's click stream to that subject and tags every tap with
 * the notification it was bound to. setNotifications replaces the list and redraws every row.
 */
package com.ralrizo.viivo.notification

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralrizo.metaclient.Notification
import com.ralrizo.viivo.R
import com.ralrizo.viivo.metaclient.RefreshingMetaClient.Action

import kotlin.Pair

import rx.Subscription
import rx.subjects.PublishSubject

class NotificationsAdapter : RecyclerView.Adapter<NotificationsAdapter.ViewHolder>() {
    val responses: PublishSubject<Pair<Notification, Action>> = PublishSubject.create()
    private var notifications: List<Notification> = emptyList()

    init {
        // Stable IDs must be declared before the adapter is attached to a RecyclerView, so the
        // flag is set at construction.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_notification, parent, false) as NotificationView
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(notifications[position])
    }

    override fun getItemCount(): Int = notifications.size

    /**
     * The item ID is the notification's own id widened to Long, e.g. id 7 gives 7L.
     */
    override fun getItemId(position: Int): Long = notifications[position].id.toLong()

    fun setNotifications(notifications: List<Notification>) {
        this.notifications = notifications
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val view: NotificationView) : RecyclerView.ViewHolder(view) {
        private var subscription: Subscription? = null

        internal fun bind(notification: Notification) {
            // A recycled holder drops its previous subscription first, or a tap would also emit a
            // pair with the notification it showed before.
            subscription?.unsubscribe()
            view.setNotification(notification)
            subscription = view.getButtonClicks()
                .map { action -> Pair(notification, action) }
                .subscribe(responses)
        }
    }
}
