/*
 * Hands out the KeyStore built by CryptoModule.INSTANCE. get() and the static method both go
 * through the module on every call, and a null result is rejected. create() always returns the
 * same stateless factory instance.
 */
package com.ralrizo.viivo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

public final class CryptoModule_ProvideKeystore$app_regularPlayStoreReleaseFactory implements Factory<KeyStore> {
  @Override
  public KeyStore get() {
    return provideKeystore$app_regularPlayStoreRelease();
  }

  public static CryptoModule_ProvideKeystore$app_regularPlayStoreReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static KeyStore provideKeystore$app_regularPlayStoreRelease() {
    KeyStore keyStore = CryptoModule.INSTANCE.provideKeystore$app_regularPlayStoreRelease();
    return Preconditions.checkNotNull(keyStore, "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final CryptoModule_ProvideKeystore$app_regularPlayStoreReleaseFactory INSTANCE = new CryptoModule_ProvideKeystore$app_regularPlayStoreReleaseFactory();
  }
}
