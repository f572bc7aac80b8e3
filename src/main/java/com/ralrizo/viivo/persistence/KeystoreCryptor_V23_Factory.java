/*
 * Assembles KeystoreCryptor.V23 from a java.security.Provider and a KeyStore, with no Context
 * needed. In get(), the KeyStore provider is wrapped by DoubleCheck.lazy, which defers keystore
 * access until first use and then keeps the result for that cryptor.
 */
package com.ralrizo.viivo.persistence;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import java.security.KeyStore;

import javax.inject.Provider;

public final class KeystoreCryptor_V23_Factory implements Factory<KeystoreCryptor.V23> {
  private final Provider<java.security.Provider> providerProvider;

  private final Provider<KeyStore> keystoreProvider;

  public KeystoreCryptor_V23_Factory(Provider<java.security.Provider> providerProvider,
      Provider<KeyStore> keystoreProvider) {
    this.providerProvider = providerProvider;
    this.keystoreProvider = keystoreProvider;
  }

  @Override
  public KeystoreCryptor.V23 get() {
    // Each get() creates its own Lazy wrapper, so two cryptors from this factory each make their
    // own first call to the keystore provider.
    return newInstance(providerProvider.get(), DoubleCheck.lazy(keystoreProvider));
  }

  public static KeystoreCryptor_V23_Factory create(Provider<java.security.Provider> providerProvider,
      Provider<KeyStore> keystoreProvider) {
    return new KeystoreCryptor_V23_Factory(providerProvider, keystoreProvider);
  }

  public static KeystoreCryptor.V23 newInstance(java.security.Provider provider, Lazy<KeyStore> keystore) {
    return new KeystoreCryptor.V23(provider, keystore);
  }
}
