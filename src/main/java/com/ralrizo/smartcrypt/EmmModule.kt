/*
 * Dagger module that derives a ContentResolver and the notification system service from an
 * injected Context. The cast throws if the service lookup returns null.
 */
package com.ralrizo.smartcrypt

import android.content.ContentResolver
import android.content.Context
import androidx.core.content.ContextCompat
import dagger.Module
import dagger.Provides

@Module
object EmmModule {
    @Provides
    fun provideContentResolver(context: Context): ContentResolver = context.contentResolver

    @Provides
    fun provideNotificationManager(context: Context): EmmNotificationManager =
        ContextCompat.getSystemService(context, EmmNotificationManager::class.java) as EmmNotificationManager
}
