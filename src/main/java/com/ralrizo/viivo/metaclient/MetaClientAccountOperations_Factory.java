/*
 * Creates MetaClientAccountOperations around a MetaClient: get() resolves the MetaClient provider
 * on each call and passes it to newInstance, so every call returns a new wrapper, and create
 * builds the factory from a provider.
 */
package com.ralrizo.viivo.metaclient;

import com.ralrizo.metaclient.MetaClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetaClientAccountOperations_Factory implements Factory<MetaClientAccountOperations> {
  private final Provider<MetaClient> metaClientProvider;

  public MetaClientAccountOperations_Factory(Provider<MetaClient> metaClientProvider) {
    this.metaClientProvider = metaClientProvider;
  }

  @Override
  public MetaClientAccountOperations get() {
    return newInstance(metaClientProvider.get());
  }

  public static MetaClientAccountOperations_Factory create(
      Provider<MetaClient> metaClientProvider) {
    return new MetaClientAccountOperations_Factory(metaClientProvider);
  }

  /**
   * Usable without a provider when a MetaClient is already at hand.
   */
  public static MetaClientAccountOperations newInstance(MetaClient metaClient) {
    return new MetaClientAccountOperations(metaClient);
  }
}
