/*
 * Supplies a SmartcryptArchive by passing seven dependencies to
 * MetaClientModule.Companion.provideSmartcryptArchive$app_regularPlayStoreRelease, among them a
 * MetaClient, an AuditLog, a Moshi instance and two KeyStores. The constructor and create keep one
 * provider per dependency, get() resolves them all and calls the static method, and that method
 * calls the module and refuses a null result. No archive is cached in this class, so sharing
 * depends on the module and the providers.
 */
package com.ralrizo.viivo.metaclient;

import com.ralrizo.metaclient.MetaClient;
import com.ralrizo.smartcrypt.archive.SmartcryptArchive;
import com.ralrizo.smartcrypt.archive.SmartcryptArchiveLogger;
import com.ralrizo.smartcrypt.dsi.AuditLog;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

import javax.inject.Provider;

public final class MetaClientModule_Companion_ProvideSmartcryptArchive$app_regularPlayStoreReleaseFactory implements Factory<SmartcryptArchive> {
  private final Provider<MetaClient> metaClientProvider;

  private final Provider<AuditLog> auditLogProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<GlobalExceptionHandler> handlerProvider;

  private final Provider<SmartcryptArchiveLogger> loggerProvider;

  /**
   * Both key store fields have the type KeyStore, so only their position tells them apart:
   * privateKeysProvider feeds the privateKeys parameter and caStoreProvider feeds caStore.
   */
  private final Provider<KeyStore> privateKeysProvider;

  private final Provider<KeyStore> caStoreProvider;

  public MetaClientModule_Companion_ProvideSmartcryptArchive$app_regularPlayStoreReleaseFactory(
      Provider<MetaClient> metaClientProvider, Provider<AuditLog> auditLogProvider,
      Provider<Moshi> moshiProvider, Provider<GlobalExceptionHandler> handlerProvider,
      Provider<SmartcryptArchiveLogger> loggerProvider,
      Provider<KeyStore> privateKeysProvider, Provider<KeyStore> caStoreProvider) {
    this.metaClientProvider = metaClientProvider;
    this.auditLogProvider = auditLogProvider;
    this.moshiProvider = moshiProvider;
    this.handlerProvider = handlerProvider;
    this.loggerProvider = loggerProvider;
    this.privateKeysProvider = privateKeysProvider;
    this.caStoreProvider = caStoreProvider;
  }

  @Override
  public SmartcryptArchive get() {
    // Resolves the seven providers left to right in the module's parameter order; swapping the two
    // KeyStore arguments would still compile but would pass the private keys where the CA store is
    // expected.
    return provideSmartcryptArchive$app_regularPlayStoreRelease(metaClientProvider.get(), auditLogProvider.get(), moshiProvider.get(), handlerProvider.get(), loggerProvider.get(), privateKeysProvider.get(), caStoreProvider.get());
  }

  public static MetaClientModule_Companion_ProvideSmartcryptArchive$app_regularPlayStoreReleaseFactory create(
      Provider<MetaClient> metaClientProvider, Provider<AuditLog> auditLogProvider,
      Provider<Moshi> moshiProvider, Provider<GlobalExceptionHandler> handlerProvider,
      Provider<SmartcryptArchiveLogger> loggerProvider,
      Provider<KeyStore> privateKeysProvider, Provider<KeyStore> caStoreProvider) {
    return new MetaClientModule_Companion_ProvideSmartcryptArchive$app_regularPlayStoreReleaseFactory(metaClientProvider, auditLogProvider, moshiProvider, handlerProvider, loggerProvider, privateKeysProvider, caStoreProvider);
  }

  /**
   * Static, so the archive can be built from objects that are already resolved.
   */
  public static SmartcryptArchive provideSmartcryptArchive$app_regularPlayStoreRelease(
      MetaClient metaClient, AuditLog auditLog, Moshi moshi, GlobalExceptionHandler handler,
      SmartcryptArchiveLogger logger, KeyStore privateKeys, KeyStore caStore) {
    // A null from the module makes checkNotNull throw a NullPointerException with this message, so
    // dependents never receive a null archive.
    return Preconditions.checkNotNull(MetaClientModule.Companion.provideSmartcryptArchive$app_regularPlayStoreRelease(metaClient, auditLog, moshi, handler, logger, privateKeys, caStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
