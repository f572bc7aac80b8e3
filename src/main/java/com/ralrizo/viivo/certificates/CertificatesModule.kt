/*
 * Supplies Dagger bindings for certificate storage, told apart by @Named: the private key store
 * file path, a keystore of the platform default type, and the Android system CA store.
 */
package com.ralrizo.viivo.certificates

import android.content.Context
import dagger.Module
import dagger.Provides
import java.io.File
import java.security.KeyStore
import java.security.KeyStoreException
import javax.inject.Named
import javax.inject.Singleton

@Module
object CertificatesModule {
    private const val PRIVATE_KEYSTORE_FILE = "private_keys.jks"

    @Named("privateKeyStore")
    @Provides
    internal fun providePrivateKeyStoreFile(context: Context): File = context.getFileStreamPath(PRIVATE_KEYSTORE_FILE)

    @Named("private")
    @Provides
    @Singleton
    internal fun providePrivateKeyStore(): KeyStore {
        // KeyStore.getInstance returns a store that is not yet loaded, so callers must call load
        // before use; the checked exception is rethrown unchecked.
        return try {
            KeyStore.getInstance(KeyStore.getDefaultType())
        } catch (e: KeyStoreException) {
            throw RuntimeException(e)
        }
    }

    @Named("ca")
    @Provides
    @Singleton
    internal fun provideCaKeyStore(): KeyStore {
        return try {
            KeyStore.getInstance("AndroidCAStore")
        } catch (e: KeyStoreException) {
            throw RuntimeException(e)
        }
    }
}
