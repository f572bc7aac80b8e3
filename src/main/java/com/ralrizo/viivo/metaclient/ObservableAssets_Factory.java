/*
 * Wraps an Assets instance in a new ObservableAssets: get() resolves the Assets provider each time
 * and passes it to newInstance, which calls the constructor, while create builds the factory from
 * that provider.
 */
package com.ralrizo.viivo.metaclient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ObservableAssets_Factory implements Factory<ObservableAssets> {
  private final Provider<Assets> assetsProvider;

  public ObservableAssets_Factory(Provider<Assets> assetsProvider) {
    this.assetsProvider = assetsProvider;
  }

  @Override
  public ObservableAssets get() {
    return newInstance(assetsProvider.get());
  }

  public static ObservableAssets_Factory create(Provider<Assets> assetsProvider) {
    return new ObservableAssets_Factory(assetsProvider);
  }

  public static ObservableAssets newInstance(Assets assets) {
    return new ObservableAssets(assets);
  }
}
