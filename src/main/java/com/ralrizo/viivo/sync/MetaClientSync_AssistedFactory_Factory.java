/*
 * Supplies MetaClientSync_AssistedFactory instances. get() does not resolve its dependency. It
 * passes the Provider of MetaClientSyncTask itself, so the assisted factory can fetch a task each
 * time it creates a worker.
 */
package com.ralrizo.viivo.sync;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetaClientSync_AssistedFactory_Factory implements Factory<MetaClientSync_AssistedFactory> {
  private final Provider<MetaClientSyncTask> metaClientSyncTaskProvider;

  public MetaClientSync_AssistedFactory_Factory(
      Provider<MetaClientSyncTask> metaClientSyncTaskProvider) {
    this.metaClientSyncTaskProvider = metaClientSyncTaskProvider;
  }

  @Override
  public MetaClientSync_AssistedFactory get() {
    // Passing the provider rather than provider.get() defers task creation until a worker is
    // created.
    return newInstance(metaClientSyncTaskProvider);
  }

  public static MetaClientSync_AssistedFactory_Factory create(
      Provider<MetaClientSyncTask> metaClientSyncTaskProvider) {
    return new MetaClientSync_AssistedFactory_Factory(metaClientSyncTaskProvider);
  }

  public static MetaClientSync_AssistedFactory newInstance(
      Provider<MetaClientSyncTask> metaClientSyncTaskProvider) {
    return new MetaClientSync_AssistedFactory(metaClientSyncTaskProvider);
  }
}
