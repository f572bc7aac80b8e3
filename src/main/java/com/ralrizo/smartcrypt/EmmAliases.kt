/*
 * Supplies a NotificationManager alias and a constructor-style PendingIntent helper that always
 * builds an activity-launching PendingIntent through getActivity.
 */
package com.ralrizo.smartcrypt

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

typealias EmmNotificationManager = NotificationManager

inline fun PendingIntent(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
    PendingIntent.getActivity(context, requestCode, intent, flags)
