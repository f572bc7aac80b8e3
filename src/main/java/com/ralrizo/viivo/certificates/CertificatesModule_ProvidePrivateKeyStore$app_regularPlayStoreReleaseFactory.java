/*
 * Supplies the private KeyStore from CertificatesModule in the same input-free shape as the CA
 * store factory. create() returns a single lazily built instance, and get() delegates to the
 * module on each call.
 */
package com.ralrizo.viivo.certificates;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

public final class CertificatesModule_ProvidePrivateKeyStore$app_regularPlayStoreReleaseFactory implements Factory<KeyStore> {
  @Override
  public KeyStore get() {
    return providePrivateKeyStore$app_regularPlayStoreRelease();
  }

  public static CertificatesModule_ProvidePrivateKeyStore$app_regularPlayStoreReleaseFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static KeyStore providePrivateKeyStore$app_regularPlayStoreRelease() {
    // A null KeyStore from the module fails here with NullPointerException rather than reaching
    // consumers.
    return Preconditions.checkNotNull(CertificatesModule.INSTANCE.providePrivateKeyStore$app_regularPlayStoreRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final CertificatesModule_ProvidePrivateKeyStore$app_regularPlayStoreReleaseFactory INSTANCE = new CertificatesModule_ProvidePrivateKeyStore$app_regularPlayStoreReleaseFactory();
  }
}
