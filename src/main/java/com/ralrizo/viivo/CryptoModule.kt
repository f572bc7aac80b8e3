/*
 * Supplies the platform keystore objects and picks a KeystoreCryptor by OS level. The KeyStore is
 * a singleton that is loaded once. The Provider and the cryptor choice are unscoped, so they are
 * resolved again for each injection.
 */
package com.ralrizo.viivo

import android.os.Build

import com.ralrizo.viivo.persistence.KeystoreCryptor

import dagger.Module
import dagger.Provides

import java.security.KeyStore
import java.security.Provider
import java.security.Security

import javax.inject.Singleton

@Module
object CryptoModule {

    private const val ANDROID_KEY_STORE_NAME = "AndroidKeyStore"

    @Provides
    internal fun provideJcaProvider(): Provider = Security.getProvider(ANDROID_KEY_STORE_NAME)

    @Provides
    @Singleton
    internal fun provideKeystore(): KeyStore = try {
        // load(null) is needed before the Android keystore can be used. Any failure is rethrown as
        // an AssertionError, which is an Error, so catch blocks for Exception further up do not
        // swallow it.
        KeyStore.getInstance(ANDROID_KEY_STORE_NAME).apply { load(null) }
    } catch (e: Exception) {
        // Should never happen.
        throw AssertionError("Keystore of type AndroidKeyStore is always available on Android.", e)
    }

    @Provides
    internal fun provideKeystoreCryptor(
        v18Cryptor: KeystoreCryptor.V18,
        v23Cryptor: KeystoreCryptor.V23,
    ): KeystoreCryptor = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
        v23Cryptor
    } else {
        v18Cryptor
    }
}
