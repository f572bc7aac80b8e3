/*
 * Builds PrivateKeyManager instances through its constructor from a key store File, a private
 * KeyStore and a CA KeyStore. get() fetches all three from their providers and calls newInstance,
 * which can also be used directly without providers.
 */
package com.ralrizo.viivo.certificates;

import dagger.internal.Factory;

import java.io.File;
import java.security.KeyStore;

import javax.inject.Provider;

public final class PrivateKeyManager_Factory implements Factory<PrivateKeyManager> {
  private final Provider<File> privateKeyStoreFileProvider;

  private final Provider<KeyStore> keyStoreProvider;

  /**
   * Both KeyStore providers have the same type, so only the argument order decides which becomes
   * the key store and which the CA store. A swap would still compile.
   */
  private final Provider<KeyStore> caStoreProvider;

  public PrivateKeyManager_Factory(Provider<File> privateKeyStoreFileProvider,
      Provider<KeyStore> keyStoreProvider, Provider<KeyStore> caStoreProvider) {
    this.privateKeyStoreFileProvider = privateKeyStoreFileProvider;
    this.keyStoreProvider = keyStoreProvider;
    this.caStoreProvider = caStoreProvider;
  }

  @Override
  public PrivateKeyManager get() {
    return newInstance(privateKeyStoreFileProvider.get(), keyStoreProvider.get(), caStoreProvider.get());
  }

  public static PrivateKeyManager_Factory create(Provider<File> privateKeyStoreFileProvider,
      Provider<KeyStore> keyStoreProvider, Provider<KeyStore> caStoreProvider) {
    return new PrivateKeyManager_Factory(privateKeyStoreFileProvider, keyStoreProvider, caStoreProvider);
  }

  public static PrivateKeyManager newInstance(File privateKeyStoreFile, KeyStore keyStore,
      KeyStore caStore) {
    return new PrivateKeyManager(privateKeyStoreFile, keyStore, caStore);
  }
}
