/*
 * Supplies an AuditLog by taking a Context, MetaClient, SmartcryptArchiveLogger and Moshi from
 * their providers and handing them to AuditLogModule.INSTANCE. get() resolves all four
 * dependencies, in that fixed order, on every call. It then passes them to the static provide
 * method, which delegates to the module and rejects a null result. The static create and provide
 * methods let callers build the factory, or the AuditLog itself, without holding an instance.
 */
package com.ralrizo.viivo.auditlog;

import android.content.Context;

import com.ralrizo.metaclient.MetaClient;
import com.ralrizo.smartcrypt.archive.SmartcryptArchiveLogger;
import com.ralrizo.smartcrypt.dsi.AuditLog;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuditLogModule_ProvideAuditLog$app_regularPlayStoreReleaseFactory implements Factory<AuditLog> {
  private final Provider<Context> contextProvider;

  private final Provider<MetaClient> metaClientProvider;

  private final Provider<SmartcryptArchiveLogger> loggerProvider;

  private final Provider<Moshi> moshiProvider;

  public AuditLogModule_ProvideAuditLog$app_regularPlayStoreReleaseFactory(
      Provider<Context> contextProvider, Provider<MetaClient> metaClientProvider,
      Provider<SmartcryptArchiveLogger> loggerProvider, Provider<Moshi> moshiProvider) {
    this.contextProvider = contextProvider;
    this.metaClientProvider = metaClientProvider;
    this.loggerProvider = loggerProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public AuditLog get() {
    // Nothing is cached here: each call queries all four providers again and calls the module
    // again.
    return provideAuditLog$app_regularPlayStoreRelease(contextProvider.get(), metaClientProvider.get(), loggerProvider.get(), moshiProvider.get());
  }

  public static AuditLogModule_ProvideAuditLog$app_regularPlayStoreReleaseFactory create(
      Provider<Context> contextProvider, Provider<MetaClient> metaClientProvider,
      Provider<SmartcryptArchiveLogger> loggerProvider, Provider<Moshi> moshiProvider) {
    return new AuditLogModule_ProvideAuditLog$app_regularPlayStoreReleaseFactory(contextProvider, metaClientProvider, loggerProvider, moshiProvider);
  }

  public static AuditLog provideAuditLog$app_regularPlayStoreRelease(Context context,
      MetaClient metaClient, SmartcryptArchiveLogger logger, Moshi moshi) {
    // checkNotNull throws NullPointerException with this message if the module returns null, so
    // callers never receive a null AuditLog.
    return Preconditions.checkNotNull(AuditLogModule.INSTANCE
        .provideAuditLog$app_regularPlayStoreRelease(context, metaClient, logger, moshi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
