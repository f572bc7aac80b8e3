/*
 * Assembles the KeystoreCryptor.V18 variant from a Context, a java.security.Provider and a
 * KeyStore. The KeyStore is not fetched up front. get() wraps its provider in DoubleCheck.lazy, so
 * the store is obtained only when the cryptor first asks for it, and that same instance is reused
 * afterwards.
 */
package com.ralrizo.viivo.persistence;

import android.content.Context;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import java.security.KeyStore;

import javax.inject.Provider;

public final class KeystoreCryptor_V18_Factory implements Factory<KeystoreCryptor.V18> {
  private final Provider<Context> contextProvider;

  /**
   * Holds a javax.inject Provider of a java.security.Provider. The fully qualified name avoids a
   * clash with the imported javax.inject.Provider.
   */
  private final Provider<java.security.Provider> providerProvider;

  private final Provider<KeyStore> keystoreProvider;

  public KeystoreCryptor_V18_Factory(Provider<Context> contextProvider,
      Provider<java.security.Provider> providerProvider, Provider<KeyStore> keystoreProvider) {
    this.contextProvider = contextProvider;
    this.providerProvider = providerProvider;
    this.keystoreProvider = keystoreProvider;
  }

  @Override
  public KeystoreCryptor.V18 get() {
    return newInstance(contextProvider.get(), providerProvider.get(), DoubleCheck.lazy(keystoreProvider));
  }

  public static KeystoreCryptor_V18_Factory create(Provider<Context> contextProvider,
      Provider<java.security.Provider> providerProvider, Provider<KeyStore> keystoreProvider) {
    return new KeystoreCryptor_V18_Factory(contextProvider, providerProvider, keystoreProvider);
  }

  public static KeystoreCryptor.V18 newInstance(Context context, java.security.Provider provider,
      Lazy<KeyStore> keystore) {
    return new KeystoreCryptor.V18(context, provider, keystore);
  }
}
