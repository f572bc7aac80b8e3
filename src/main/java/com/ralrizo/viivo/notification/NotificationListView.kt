/*
 * Hosts the notification list and its empty-state text, and relays button presses. After inflation
 * the RecyclerView is wired to one NotificationsAdapter. setNotifications swaps the adapter's data
 * and chooses which of the two views is visible. getNotificationResponses exposes the adapter's
 * single stream of (notification, action) pairs from every row.
 */
package com.ralrizo.viivo.notification

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.ralrizo.metaclient.Notification
import com.ralrizo.viivo.R
import com.ralrizo.viivo.metaclient.RefreshingMetaClient.Action
import com.ralrizo.viivo.widget.PaddingItemDecoration

import kotlin.Pair

import rx.Observable

class NotificationListView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var adapter = NotificationsAdapter()

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<RecyclerView>(R.id.notificationList).apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            addItemDecoration(PaddingItemDecoration(context, R.dimen.keyline_horizontal, R.dimen.view_spacing, R.dimen.keyline_horizontal, -1))
            // The label is needed because inside apply a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@NotificationListView.adapter
        }
    }

    fun getNotificationResponses(): Observable<Pair<Notification, Action>> = adapter.responses

    fun setNotifications(notifications: List<Notification>) {
        this.adapter.setNotifications(notifications)
        // An empty list shows the empty text and hides the list, and any other list does the
        // reverse.
        findViewById<TextView>(R.id.empty).visibility = if (notifications.isEmpty()) View.VISIBLE else View.GONE
        findViewById<ViewGroup>(R.id.notificationList).visibility = if (notifications.isEmpty()) View.GONE else View.VISIBLE
    }

    fun showMessage(message: String) {
        Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show()
    }
}
