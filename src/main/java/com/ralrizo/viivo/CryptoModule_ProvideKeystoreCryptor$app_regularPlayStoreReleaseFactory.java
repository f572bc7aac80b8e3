package com.ralrizo.viivo;

import com.ralrizo.viivo.persistence.KeystoreCryptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a KeystoreCryptor by passing V18 and V23 instances to CryptoModule.INSTANCE, which
 * returns the single cryptor used. The factory keeps the two injected providers, so each one is
 * resolved only when get() runs.
 */
public final class CryptoModule_ProvideKeystoreCryptor$app_regularPlayStoreReleaseFactory implements Factory<KeystoreCryptor> {
  private final Provider<KeystoreCryptor.V18> v18Provider;

  private final Provider<KeystoreCryptor.V23> v23Provider;

  public CryptoModule_ProvideKeystoreCryptor$app_regularPlayStoreReleaseFactory(
      Provider<KeystoreCryptor.V18> v18Provider, Provider<KeystoreCryptor.V23> v23Provider) {
    this.v18Provider = v18Provider;
    this.v23Provider = v23Provider;
  }

  @Override
  public KeystoreCryptor get() {
    // Both providers are asked for an instance on each call, and both instances reach the module
    // before it returns one KeystoreCryptor.
    return provideKeystoreCryptor$app_regularPlayStoreRelease(v18Provider.get(), v23Provider.get());
  }

  public static CryptoModule_ProvideKeystoreCryptor$app_regularPlayStoreReleaseFactory create(
      Provider<KeystoreCryptor.V18> v18Provider, Provider<KeystoreCryptor.V23> v23Provider) {
    // Unlike the factories with no arguments, this one returns a new factory on each call, because
    // every factory keeps its own pair of providers.
    return new CryptoModule_ProvideKeystoreCryptor$app_regularPlayStoreReleaseFactory(v18Provider, v23Provider);
  }

  public static KeystoreCryptor provideKeystoreCryptor$app_regularPlayStoreRelease(
      KeystoreCryptor.V18 v18, KeystoreCryptor.V23 v23) {
    KeystoreCryptor keystoreCryptor = CryptoModule.INSTANCE.provideKeystoreCryptor$app_regularPlayStoreRelease(v18, v23);
    return Preconditions.checkNotNull(keystoreCryptor, "Cannot return null from a non-@Nullable @Provides method");
  }
}
