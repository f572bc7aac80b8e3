/*
 * Builds SyncFunction objects around a MetaClientSyncTask. get() fetches a task from the provider
 * on each call and passes it to newInstance, which calls the constructor. create() wraps a
 * provider into a factory.
 */
package com.ralrizo.viivo.account.verification;

import com.ralrizo.viivo.sync.MetaClientSyncTask;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncFunction_Factory implements Factory<SyncFunction> {
  private final Provider<MetaClientSyncTask> syncTaskProvider;

  public SyncFunction_Factory(Provider<MetaClientSyncTask> syncTaskProvider) {
    this.syncTaskProvider = syncTaskProvider;
  }

  @Override
  public SyncFunction get() {
    // Whether several SyncFunctions share one task depends only on the provider's scope.
    return newInstance(syncTaskProvider.get());
  }

  public static SyncFunction_Factory create(Provider<MetaClientSyncTask> syncTaskProvider) {
    return new SyncFunction_Factory(syncTaskProvider);
  }

  public static SyncFunction newInstance(MetaClientSyncTask syncTask) {
    return new SyncFunction(syncTask);
  }
}
