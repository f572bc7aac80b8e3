package com.ralrizo.viivo.sync;

/**
 * Binds MetaClientSync.Factory to MetaClientSync_AssistedFactory. The private constructor means
 * this class is never instantiated.
 */
public abstract class AssistedInject_TasksModule {
  private AssistedInject_TasksModule() {}

  abstract MetaClientSync.Factory bind_com_ralrizo_viivo_sync_MetaClientSync(MetaClientSync_AssistedFactory factory);
}
