/*
 * Module binding MetaClientSync.Factory to MetaClientSync_AssistedFactory, so requests for the
 * former receive the latter.
 */
package com.ralrizo.viivo.sync;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class AssistedInject_TasksModule {
  private AssistedInject_TasksModule() {}

  @Binds
  abstract MetaClientSync.Factory bind_com_ralrizo_viivo_sync_MetaClientSync(MetaClientSync_AssistedFactory factory);
}
