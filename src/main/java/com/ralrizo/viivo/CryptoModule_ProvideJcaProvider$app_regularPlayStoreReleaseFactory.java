/*
 * Supplies a java.security.Provider from CryptoModule.INSTANCE for Dagger. get() delegates to the
 * static method, so each call asks the module again. create() returns one shared factory from a
 * holder class that the JVM loads on first use.
 */
package com.ralrizo.viivo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.Provider;

public final class CryptoModule_ProvideJcaProvider$app_regularPlayStoreReleaseFactory implements Factory<Provider> {
  @Override
  public Provider get() {
    return provideJcaProvider$app_regularPlayStoreRelease();
  }

  public static CryptoModule_ProvideJcaProvider$app_regularPlayStoreReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Provider provideJcaProvider$app_regularPlayStoreRelease() {
    Provider provider = CryptoModule.INSTANCE.provideJcaProvider$app_regularPlayStoreRelease();
    // If the module returns null, the call fails here with a NullPointerException carrying this
    // message, so consumers never receive null.
    return Preconditions.checkNotNull(provider, "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final CryptoModule_ProvideJcaProvider$app_regularPlayStoreReleaseFactory INSTANCE = new CryptoModule_ProvideJcaProvider$app_regularPlayStoreReleaseFactory();
  }
}
