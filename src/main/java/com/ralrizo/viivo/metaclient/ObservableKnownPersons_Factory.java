/*
 * Builds ObservableKnownPersons from a MetaClient and an ObservableAssets: get() resolves both
 * providers, client first, and passes them to newInstance, which calls the constructor. Each get()
 * constructs a new object, and whether the two dependencies are shared depends on the providers
 * passed to create.
 */
package com.ralrizo.viivo.metaclient;

import com.ralrizo.metaclient.MetaClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ObservableKnownPersons_Factory implements Factory<ObservableKnownPersons> {
  private final Provider<MetaClient> metaClientProvider;

  private final Provider<ObservableAssets> assetsProvider;

  public ObservableKnownPersons_Factory(Provider<MetaClient> metaClientProvider,
      Provider<ObservableAssets> assetsProvider) {
    this.metaClientProvider = metaClientProvider;
    this.assetsProvider = assetsProvider;
  }

  @Override
  public ObservableKnownPersons get() {
    // Order matches the constructor: MetaClient first, then ObservableAssets.
    return newInstance(metaClientProvider.get(), assetsProvider.get());
  }

  public static ObservableKnownPersons_Factory create(Provider<MetaClient> metaClientProvider,
      Provider<ObservableAssets> assetsProvider) {
    return new ObservableKnownPersons_Factory(metaClientProvider, assetsProvider);
  }

  public static ObservableKnownPersons newInstance(MetaClient metaClient,
      ObservableAssets assets) {
    return new ObservableKnownPersons(metaClient, assets);
  }
}
