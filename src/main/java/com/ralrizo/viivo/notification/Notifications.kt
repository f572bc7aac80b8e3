/*
 * Declares the IDs of two notification channels and registers those channels with the system. Each
 * channel gets a localized name and description and default importance.
 */
package com.ralrizo.viivo.notification

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

import com.ralrizo.viivo.R

const val NOTIFICATION_CHANNEL_ID_UPGRADE = "upgrade"

const val NOTIFICATION_CHANNEL_ID_CREDENTIALS = "credentials"

fun Application.registerNotificationChannels(notificationManager: NotificationManager) {
    // Channels exist only from Android O (API 26), so on older versions the function does nothing.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

    NotificationChannel(NOTIFICATION_CHANNEL_ID_UPGRADE, getString(R.string.notification_channel_name_upgrade), NotificationManager.IMPORTANCE_DEFAULT).apply {
        description = getString(R.string.notification_channel_description_upgrade)
    }.also {
        // Creating a channel whose ID already exists does not add a second one, so repeated calls
        // leave no duplicates.
        notificationManager.createNotificationChannel(it)
    }

    NotificationChannel(NOTIFICATION_CHANNEL_ID_CREDENTIALS, getString(R.string.notification_channel_name_credentials), NotificationManager.IMPORTANCE_DEFAULT).apply {
        description = getString(R.string.notification_channel_description_credentials)
    }.also {
        notificationManager.createNotificationChannel(it)
    }
}
