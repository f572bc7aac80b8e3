/*
 * Dagger module that routes archive logging through Timber and shares one Crashlytics instance,
 * configured once when the companion is first loaded, both for direct injection and for the Timber
 * tree that forwards logs to it.
 */
package com.ralrizo.viivo.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ralrizo.smartcrypt.archive.SmartcryptArchiveLogger

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.Reusable

import timber.log.Timber

@Module
abstract class AnalyticsModule {
    @Binds
    internal abstract fun bindLogger(logger: TimberSmartcryptArchiveLogger): SmartcryptArchiveLogger

    // Tags crash reports with the build they came from
    companion object {
        private val crashlytics = FirebaseCrashlytics.getInstance().also {
            it.setCustomKey("Git Hash", "db02d06")
            it.setCustomKey("Build Time", "2020-10-29T15:28Z")
        }

        @Provides
        @Reusable
        internal fun provideCrashlytics(): FirebaseCrashlytics = crashlytics

        @Provides
        @Reusable
        internal fun provideConsoleTree(): Timber.Tree = FirebaseCrashlyticsTree(crashlytics)
    }
}
