/*
 * Builds SmartkeyListFragment instances from four providers: an AssetFilterer, a
 * SmartcryptArchive, a SmartkeyListFragment.Listener and an AssetAdapter.AssetClickListener. get
 * resolves them in that order and passes them to the fragment constructor through newInstance, so
 * each call yields a fresh fragment. AssetFilterer_Factory builds the filterer type from
 * ObservableAssets, so assets can flow from ObservableAssets through the filterer into this
 * fragment.
 */
package com.ralrizo.viivo.encryption;

import com.ralrizo.smartcrypt.archive.SmartcryptArchive;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SmartkeyListFragment_Factory implements Factory<SmartkeyListFragment> {
  private final Provider<AssetFilterer> assetFiltererProvider;

  private final Provider<SmartcryptArchive> smartcryptArchiveProvider;

  /**
   * Typed as the fragment's own Listener but named newAssetListener; that name is kept through
   * create and newInstance.
   */
  private final Provider<SmartkeyListFragment.Listener> newAssetListenerProvider;

  /**
   * Kept apart from the Listener provider, so the two callbacks may be bound to different objects.
   */
  private final Provider<AssetAdapter.AssetClickListener> assetClickListenerProvider;

  public SmartkeyListFragment_Factory(Provider<AssetFilterer> assetFiltererProvider,
      Provider<SmartcryptArchive> smartcryptArchiveProvider,
      Provider<SmartkeyListFragment.Listener> newAssetListenerProvider,
      Provider<AssetAdapter.AssetClickListener> assetClickListenerProvider) {
    this.assetFiltererProvider = assetFiltererProvider;
    this.smartcryptArchiveProvider = smartcryptArchiveProvider;
    this.newAssetListenerProvider = newAssetListenerProvider;
    this.assetClickListenerProvider = assetClickListenerProvider;
  }

  @Override
  public SmartkeyListFragment get() {
    // Arguments are resolved left to right, filterer first and click listener last; a provider
    // that throws leaves the remaining ones unasked.
    return newInstance(assetFiltererProvider.get(), smartcryptArchiveProvider.get(), newAssetListenerProvider.get(), assetClickListenerProvider.get());
  }

  public static SmartkeyListFragment_Factory create(Provider<AssetFilterer> assetFiltererProvider,
      Provider<SmartcryptArchive> smartcryptArchiveProvider,
      Provider<SmartkeyListFragment.Listener> newAssetListenerProvider,
      Provider<AssetAdapter.AssetClickListener> assetClickListenerProvider) {
    return new SmartkeyListFragment_Factory(assetFiltererProvider, smartcryptArchiveProvider, newAssetListenerProvider, assetClickListenerProvider);
  }

  public static SmartkeyListFragment newInstance(AssetFilterer assetFilterer,
      SmartcryptArchive smartcryptArchive, SmartkeyListFragment.Listener newAssetListener,
      AssetAdapter.AssetClickListener assetClickListener) {
    return new SmartkeyListFragment(assetFilterer, smartcryptArchive, newAssetListener, assetClickListener);
  }
}
