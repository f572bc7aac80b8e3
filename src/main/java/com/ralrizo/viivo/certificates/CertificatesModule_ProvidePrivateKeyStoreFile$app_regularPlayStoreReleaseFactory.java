/*
 * Resolves the File that CertificatesModule designates as the private key store, given an Android
 * Context. get() pulls the Context from its provider on every call and passes it to the static
 * method. That method delegates to the module and rejects a null result.
 */
package com.ralrizo.viivo.certificates;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class CertificatesModule_ProvidePrivateKeyStoreFile$app_regularPlayStoreReleaseFactory implements Factory<File> {
  private final Provider<Context> contextProvider;

  public CertificatesModule_ProvidePrivateKeyStoreFile$app_regularPlayStoreReleaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return providePrivateKeyStoreFile$app_regularPlayStoreRelease(contextProvider.get());
  }

  public static CertificatesModule_ProvidePrivateKeyStoreFile$app_regularPlayStoreReleaseFactory create(
      Provider<Context> contextProvider) {
    return new CertificatesModule_ProvidePrivateKeyStoreFile$app_regularPlayStoreReleaseFactory(contextProvider);
  }

  public static File providePrivateKeyStoreFile$app_regularPlayStoreRelease(Context context) {
    // The path comes entirely from the module's use of the Context; this class only forwards the
    // Context and enforces non-null.
    return Preconditions.checkNotNull(CertificatesModule.INSTANCE.providePrivateKeyStoreFile$app_regularPlayStoreRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
