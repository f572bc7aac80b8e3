/*
 * Builds SyncScheduler objects from androidx WorkManager, a MetaClient and MetaClientStorage, each
 * resolved from a provider held in a final field. get() queries all three on every call, in that
 * order, and delegates to newInstance. Each call therefore yields a separate scheduler, while the
 * providers decide whether the dependencies behind it are shared.
 */
package com.ralrizo.viivo.sync;

import androidx.work.WorkManager;

import com.ralrizo.metaclient.MetaClient;
import com.ralrizo.viivo.persistence.MetaClientStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncScheduler_Factory implements Factory<SyncScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  private final Provider<MetaClient> metaClientProvider;

  private final Provider<MetaClientStorage> metaClientStorageProvider;

  public SyncScheduler_Factory(Provider<WorkManager> workManagerProvider,
      Provider<MetaClient> metaClientProvider,
      Provider<MetaClientStorage> metaClientStorageProvider) {
    this.workManagerProvider = workManagerProvider;
    this.metaClientProvider = metaClientProvider;
    this.metaClientStorageProvider = metaClientStorageProvider;
  }

  @Override
  public SyncScheduler get() {
    return newInstance(workManagerProvider.get(), metaClientProvider.get(), metaClientStorageProvider.get());
  }

  public static SyncScheduler_Factory create(Provider<WorkManager> workManagerProvider,
      Provider<MetaClient> metaClientProvider,
      Provider<MetaClientStorage> metaClientStorageProvider) {
    return new SyncScheduler_Factory(workManagerProvider, metaClientProvider, metaClientStorageProvider);
  }

  /**
   * Direct construction path for callers that already hold the WorkManager, client and storage. No
   * null checks are made here.
   */
  public static SyncScheduler newInstance(WorkManager workManager, MetaClient metaClient,
      MetaClientStorage metaClientStorage) {
    return new SyncScheduler(workManager, metaClient, metaClientStorage);
  }
}
