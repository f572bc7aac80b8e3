/*
 * Renders one notification as a card with its message and up to two action buttons, and turns
 * button taps into Action values.
 */
package com.ralrizo.viivo.notification

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding.view.RxView
import com.ralrizo.metaclient.Notification
import com.ralrizo.viivo.R
import com.ralrizo.viivo.metaclient.RefreshingMetaClient.Action

import rx.Observable

class NotificationView(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {
    fun setNotification(notification: Notification) {
        findViewById<TextView>(R.id.message).text = notification.message

        // button1 carries the action2 text and emits Action.TWO in getButtonClicks, while button2
        // pairs with action1 and Action.ONE, so each label stays matched to the action it sends. A
        // null or blank label hides its button.
        findViewById<MaterialButton>(R.id.button1).apply {
            text = notification.action2
            visibility = if (notification.action2.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        findViewById<MaterialButton>(R.id.button2).apply {
            text = notification.action1
            visibility = if (notification.action1.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Each call builds new click streams over the same two buttons.
     */
    fun getButtonClicks(): Observable<Action> =
        Observable.merge(
            RxView.clicks(findViewById<MaterialButton>(R.id.button1)).map { Action.TWO },
            RxView.clicks(findViewById<MaterialButton>(R.id.button2)).map { Action.ONE }
        )
}
