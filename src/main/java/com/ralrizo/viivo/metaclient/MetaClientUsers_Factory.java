/*
 * Builds MetaClientUsers from a MetaClient: get() resolves the provider on each call and passes
 * the client to newInstance, which calls the constructor, so every get() yields a new object, and
 * create builds the factory from a provider.
 */
package com.ralrizo.viivo.metaclient;

import com.ralrizo.metaclient.MetaClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetaClientUsers_Factory implements Factory<MetaClientUsers> {
  private final Provider<MetaClient> metaClientProvider;

  public MetaClientUsers_Factory(Provider<MetaClient> metaClientProvider) {
    this.metaClientProvider = metaClientProvider;
  }

  @Override
  public MetaClientUsers get() {
    return newInstance(metaClientProvider.get());
  }

  public static MetaClientUsers_Factory create(Provider<MetaClient> metaClientProvider) {
    return new MetaClientUsers_Factory(metaClientProvider);
  }

  public static MetaClientUsers newInstance(MetaClient metaClient) {
    return new MetaClientUsers(metaClient);
  }
}
