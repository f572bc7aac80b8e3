/*
 * Timber tree that sends each log line to Crashlytics as "tag: message" and records any attached
 * throwable; an exception thrown inside Crashlytics is printed instead of reaching the caller.
 */
package com.ralrizo.viivo.analytics

import android.annotation.SuppressLint
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import timber.log.Timber

@SuppressLint("LogNotTimber")
class FirebaseCrashlyticsTree(
    private val crashlytics: FirebaseCrashlytics,
) : Timber.DebugTree() {

    // Always log into crashlytics
    override fun isLoggable(tag: String?, priority: Int) = priority >= Log.VERBOSE

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        try {
            crashlytics.log("$tag: $message")
            if (t != null) crashlytics.recordException(t)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
