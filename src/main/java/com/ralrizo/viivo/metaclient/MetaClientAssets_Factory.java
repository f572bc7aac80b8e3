/*
 * Produces MetaClientAssets from a MetaClient and a GlobalExceptionHandler: get() resolves both
 * providers, MetaClient first, and passes them to newInstance, which calls the two-argument
 * constructor. No instance is cached, so each get() returns a new object.
 */
package com.ralrizo.viivo.metaclient;

import com.ralrizo.metaclient.MetaClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetaClientAssets_Factory implements Factory<MetaClientAssets> {
  private final Provider<MetaClient> metaClientProvider;

  private final Provider<GlobalExceptionHandler> handlerProvider;

  public MetaClientAssets_Factory(Provider<MetaClient> metaClientProvider,
      Provider<GlobalExceptionHandler> handlerProvider) {
    this.metaClientProvider = metaClientProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public MetaClientAssets get() {
    // Argument order must match the constructor, MetaClient then handler, and both are resolved
    // before construction starts.
    return newInstance(metaClientProvider.get(), handlerProvider.get());
  }

  public static MetaClientAssets_Factory create(Provider<MetaClient> metaClientProvider,
      Provider<GlobalExceptionHandler> handlerProvider) {
    return new MetaClientAssets_Factory(metaClientProvider, handlerProvider);
  }

  public static MetaClientAssets newInstance(MetaClient metaClient,
      GlobalExceptionHandler handler) {
    return new MetaClientAssets(metaClient, handler);
  }
}
