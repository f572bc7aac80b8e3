/*
 * Exposes CertificatesModule's CA KeyStore as a Factory. It needs no inputs, so create() hands out
 * one shared factory instance, and each get() simply calls the module.
 */
package com.ralrizo.viivo.certificates;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

public final class CertificatesModule_ProvideCaKeyStore$app_regularPlayStoreReleaseFactory implements Factory<KeyStore> {
  @Override
  public KeyStore get() {
    return provideCaKeyStore$app_regularPlayStoreRelease();
  }

  public static CertificatesModule_ProvideCaKeyStore$app_regularPlayStoreReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static KeyStore provideCaKeyStore$app_regularPlayStoreRelease() {
    return Preconditions.checkNotNull(CertificatesModule.INSTANCE.provideCaKeyStore$app_regularPlayStoreRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    /**
     * The JVM initializes this holder exactly once, when create() first reads INSTANCE, so the
     * factory is built only when it is first needed.
     */
    private static final CertificatesModule_ProvideCaKeyStore$app_regularPlayStoreReleaseFactory INSTANCE = new CertificatesModule_ProvideCaKeyStore$app_regularPlayStoreReleaseFactory();
  }
}
