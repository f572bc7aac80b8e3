package com.ralrizo.smartcrypt

import android.content.ContentResolver
import android.content.Context
import androidx.core.content.ContextCompat

object EmmModule {
    fun provideContentResolver(context: Context): ContentResolver = context.contentResolver

    /**
     * The cast throws if getSystemService returns null, rather than returning a null manager.
     */
    fun provideNotificationManager(context: Context): EmmNotificationManager =
        ContextCompat.getSystemService(context, EmmNotificationManager::class.java) as EmmNotificationManager
}
