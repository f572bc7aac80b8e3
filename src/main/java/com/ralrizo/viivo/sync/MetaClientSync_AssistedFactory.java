/*
 * Implements MetaClientSync.Factory. create() combines a MetaClientSyncTask pulled from the
 * injected provider with the given Context and WorkerParameters to build a MetaClientSync worker.
 */
package com.ralrizo.viivo.sync;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import javax.inject.Inject;
import javax.inject.Provider;

public final class MetaClientSync_AssistedFactory implements MetaClientSync.Factory {
  private final Provider<MetaClientSyncTask> metaClientSyncTask;

  @Inject
  public MetaClientSync_AssistedFactory(Provider<MetaClientSyncTask> metaClientSyncTask) {
    this.metaClientSyncTask = metaClientSyncTask;
  }

  @Override
  public ListenableWorker create(Context context, WorkerParameters parameters) {
    // The task is fetched per worker, at creation time.
    return new MetaClientSync(metaClientSyncTask.get(), context, parameters);
  }
}
