/*
 * Produces ArchiveExplorerViewModel objects from five dependencies: an Android Context, an
 * ArchiveManager, Assets, an IntentFactory and a PackageManager. Each dependency is held as a
 * provider and resolved only when get() runs, so creating the factory builds none of them. get()
 * resolves all five and passes them to newInstance, which calls the view model's constructor with
 * them in the same order.
 */
package com.ralrizo.viivo.archive;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralrizo.viivo.common.IntentFactory;
import com.ralrizo.viivo.metaclient.Assets;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArchiveExplorerViewModel_Factory implements Factory<ArchiveExplorerViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ArchiveManager> archiveManagerProvider;

  private final Provider<Assets> assetsProvider;

  private final Provider<IntentFactory> intentFactoryProvider;

  private final Provider<PackageManager> packageManagerProvider;

  public ArchiveExplorerViewModel_Factory(Provider<Context> contextProvider,
      Provider<ArchiveManager> archiveManagerProvider, Provider<Assets> assetsProvider,
      Provider<IntentFactory> intentFactoryProvider,
      Provider<PackageManager> packageManagerProvider) {
    this.contextProvider = contextProvider;
    this.archiveManagerProvider = archiveManagerProvider;
    this.assetsProvider = assetsProvider;
    this.intentFactoryProvider = intentFactoryProvider;
    this.packageManagerProvider = packageManagerProvider;
  }

  @Override
  public ArchiveExplorerViewModel get() {
    // Java evaluates the arguments left to right, so the context is resolved first and the
    // PackageManager last. If one provider throws, the later providers are not called and no view
    // model is built. Every successful call yields a new ArchiveExplorerViewModel.
    return newInstance(contextProvider.get(), archiveManagerProvider.get(), assetsProvider.get(), intentFactoryProvider.get(), packageManagerProvider.get());
  }

  public static ArchiveExplorerViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ArchiveManager> archiveManagerProvider, Provider<Assets> assetsProvider,
      Provider<IntentFactory> intentFactoryProvider,
      Provider<PackageManager> packageManagerProvider) {
    return new ArchiveExplorerViewModel_Factory(contextProvider, archiveManagerProvider, assetsProvider, intentFactoryProvider, packageManagerProvider);
  }

  /**
   * Static route for callers that already hold all five values. The arguments go to the
   * constructor unchanged.
   */
  public static ArchiveExplorerViewModel newInstance(Context context,
      ArchiveManager archiveManager, Assets assets, IntentFactory intentFactory,
      PackageManager packageManager) {
    return new ArchiveExplorerViewModel(context, archiveManager, assets, intentFactory, packageManager);
  }
}
