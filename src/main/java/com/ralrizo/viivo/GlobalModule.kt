/*
 * Holds the app-wide bindings for the singleton graph. Platform services and libraries are created
 * by providers in the companion object. The abstract Binds methods map interfaces to their
 * implementations without any provider code. Only Moshi is Singleton. Every other provider runs
 * again for each injection.
 */
package com.ralrizo.viivo

import android.app.KeyguardManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager

import androidx.core.content.getSystemService
import androidx.preference.PreferenceManager

import com.ralrizo.viivo.account.MetaClientSignInController
import com.ralrizo.viivo.account.SignInController
import com.ralrizo.viivo.account.pin.KeyguardManagerCompat
import com.ralrizo.viivo.account.pin.KeyguardManagerCompatImpl
import com.ralrizo.viivo.common.Default
import com.ralrizo.viivo.common.IntentFactory
import com.ralrizo.viivo.common.Io
import com.ralrizo.viivo.encryption.Compressor
import com.ralrizo.viivo.encryption.SmartcryptCompressor
import com.ralrizo.viivo.persistence.AndroidOutputFileCreator
import com.ralrizo.viivo.persistence.OutputFileCreator
import com.squareup.moshi.Moshi

import dagger.Binds
import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Provides all shared instances for the lifetime of the app.
 */
@Module
@Suppress("TooManyFunctions")
abstract class GlobalModule {
    /**
     * Dagger accepts a Module companion object with Provides functions, which lets this abstract
     * class mix providers with its abstract Binds methods.
     */
    @Suppress("NullOnNonNullableType")
    @Module
    companion object {
        /**
         * Unscoped, so each injection asks PreferenceManager again for the default preferences
         * file.
         */
        @Provides
        fun provideSharedPreferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        @Suppress("unused")
        @Provides
        fun provideKeyguardManager(context: Context): KeyguardManager {
            // The !! throws a NullPointerException during injection if the system has no
            // KeyguardManager service.
            return context.getSystemService<KeyguardManager>()!!
        }

        /**
         * Only one Moshi is built for the whole app, so adapters created through it are shared.
         */
        @Provides
        @Singleton
        fun provideMoshi(): Moshi = Moshi.Builder().build()

        /**
         * Io and Default qualify two bindings of the same type. Without them Dagger would see
         * duplicate CoroutineDispatcher bindings.
         */
        @Provides
        @Io fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

        @Provides
        @Default fun provideDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

        @Provides
        fun providePackageManager(context: Context): PackageManager = context.packageManager
    }

    /**
     * Injection points ask for the interface on the left and receive the implementation class
     * named in the parameter.
     */
    @Binds internal abstract fun bindKeyguardManagerCompat(stub: KeyguardManagerCompatImpl): KeyguardManagerCompat

    @Binds internal abstract fun provideIntentFactory(intentFactory: IntentFactory.Real): IntentFactory

    @Binds
    internal abstract fun provideOutputFileCreator(context: AndroidOutputFileCreator): OutputFileCreator

    @Binds internal abstract fun provideCompressor(compressor: SmartcryptCompressor): Compressor

    @Binds internal abstract fun provideSignInController(signInController: MetaClientSignInController): SignInController
}
