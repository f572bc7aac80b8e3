/*
 * Builds an AssetFilterer around the ObservableAssets returned by the stored provider; create
 * wraps a provider, and newInstance takes the assets directly.
 */
package com.ralrizo.viivo.encryption;

import com.ralrizo.viivo.metaclient.ObservableAssets;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetFilterer_Factory implements Factory<AssetFilterer> {
  private final Provider<ObservableAssets> assetsProvider;

  public AssetFilterer_Factory(Provider<ObservableAssets> assetsProvider) {
    this.assetsProvider = assetsProvider;
  }

  @Override
  public AssetFilterer get() {
    // A new filterer is created per call, wrapping whatever the provider returns that time.
    return newInstance(assetsProvider.get());
  }

  public static AssetFilterer_Factory create(Provider<ObservableAssets> assetsProvider) {
    return new AssetFilterer_Factory(assetsProvider);
  }

  public static AssetFilterer newInstance(ObservableAssets assets) {
    return new AssetFilterer(assets);
  }
}
