package com.ralrizo.viivo.analytics

import androidx.annotation.Keep

import com.ralrizo.metaclient.Logger.Level
import com.ralrizo.smartcrypt.archive.SmartcryptArchiveLogger

import javax.inject.Inject

import timber.log.Timber

/**
 * Logs to Timber with selected level so output is redirected as configured. The given tag is applied
 * to the Timber call that follows.
 */
@Keep
class TimberSmartcryptArchiveLogger @Inject constructor() : SmartcryptArchiveLogger() {
    override fun log(level: Level, tag: String, message: String) {
        // Timber.tag applies only to the next log call on the same thread, so it must come
        // directly before the level call. Levels other than these four log nothing.
        Timber.tag(tag)
        level.also {
            when (level) {
                Level.DEBUG -> Timber.d(message)
                Level.INFO -> Timber.i(message)
                Level.WARN -> Timber.w(message)
                Level.ERROR -> Timber.e(message)
                else -> {}
            }
        }
    }

    /**
     * The throwable and format arguments are passed straight through, and Timber formats the
     * message with args.
     */
    override fun d(t: Throwable?, message: String, vararg args: Any?) { Timber.d(t, message, *args) }
    override fun i(t: Throwable?, message: String, vararg args: Any?) { Timber.i(t, message, *args) }
    override fun w(t: Throwable?, message: String, vararg args: Any?) { Timber.w(t, message, *args) }
    override fun e(t: Throwable?, message: String, vararg args: Any?) { Timber.e(t, message, *args) }
}
