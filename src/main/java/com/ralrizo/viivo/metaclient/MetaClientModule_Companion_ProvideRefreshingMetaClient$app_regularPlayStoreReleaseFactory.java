/*
 * Supplies RefreshingMetaClient instances by delegating to
 * MetaClientModule.Companion.provideRefreshingMetaClient$app_regularPlayStoreRelease with five
 * dependencies. The constructor and create store one provider per dependency, get() resolves all
 * five in parameter order and passes them to the static method, and that method calls the module
 * and rejects a null result. Nothing is cached here, so whether repeated get() calls share a
 * client depends on the module and on how the providers behave.
 */
package com.ralrizo.viivo.metaclient;

import android.content.Context;

import com.ralrizo.metaclient.http.NetworkProcessor;
import com.ralrizo.smartcrypt.archive.SmartcryptArchiveLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MetaClientModule_Companion_ProvideRefreshingMetaClient$app_regularPlayStoreReleaseFactory implements Factory<RefreshingMetaClient> {
  private final Provider<Context> contextProvider;

  private final Provider<GlobalExceptionHandler> handlerProvider;

  private final Provider<NetworkProcessor> networkProcessorProvider;

  private final Provider<SmartcryptArchiveLogger> loggerProvider;

  private final Provider<AndroidMfaVerificationCallback> mfaCallbackProvider;

  public MetaClientModule_Companion_ProvideRefreshingMetaClient$app_regularPlayStoreReleaseFactory(
      Provider<Context> contextProvider, Provider<GlobalExceptionHandler> handlerProvider,
      Provider<NetworkProcessor> networkProcessorProvider,
      Provider<SmartcryptArchiveLogger> loggerProvider,
      Provider<AndroidMfaVerificationCallback> mfaCallbackProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
    this.networkProcessorProvider = networkProcessorProvider;
    this.loggerProvider = loggerProvider;
    this.mfaCallbackProvider = mfaCallbackProvider;
  }

  @Override
  public RefreshingMetaClient get() {
    // Resolves context, handler, network processor, logger and MFA callback in that order, and an
    // exception from any provider stops the call before the module runs.
    return provideRefreshingMetaClient$app_regularPlayStoreRelease(contextProvider.get(), handlerProvider.get(), networkProcessorProvider.get(), loggerProvider.get(), mfaCallbackProvider.get());
  }

  public static MetaClientModule_Companion_ProvideRefreshingMetaClient$app_regularPlayStoreReleaseFactory create(
      Provider<Context> contextProvider, Provider<GlobalExceptionHandler> handlerProvider,
      Provider<NetworkProcessor> networkProcessorProvider,
      Provider<SmartcryptArchiveLogger> loggerProvider,
      Provider<AndroidMfaVerificationCallback> mfaCallbackProvider) {
    return new MetaClientModule_Companion_ProvideRefreshingMetaClient$app_regularPlayStoreReleaseFactory(contextProvider, handlerProvider, networkProcessorProvider, loggerProvider, mfaCallbackProvider);
  }

  /**
   * Static, so callers that already hold the five objects can skip the providers.
   */
  public static RefreshingMetaClient provideRefreshingMetaClient$app_regularPlayStoreRelease(
      Context context, GlobalExceptionHandler handler, NetworkProcessor networkProcessor,
      SmartcryptArchiveLogger logger, AndroidMfaVerificationCallback mfaCallback) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // instead of handing null to dependents, and a non-null client is returned unchanged.
    return Preconditions.checkNotNull(MetaClientModule.Companion.provideRefreshingMetaClient$app_regularPlayStoreRelease(context, handler, networkProcessor, logger, mfaCallback), "Cannot return null from a non-@Nullable @Provides method");
  }
}
