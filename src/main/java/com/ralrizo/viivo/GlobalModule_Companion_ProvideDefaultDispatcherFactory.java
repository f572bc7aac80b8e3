/*
 * Provides a kotlinx CoroutineDispatcher from GlobalModule's companion object for Dagger. get()
 * calls the static provider, which turns a null dispatcher into a NullPointerException. create()
 * returns a single factory instance kept in a holder class that is initialized on first use.
 */
package com.ralrizo.viivo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GlobalModule_Companion_ProvideDefaultDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideDefaultDispatcher();
  }

  public static GlobalModule_Companion_ProvideDefaultDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideDefaultDispatcher() {
    CoroutineDispatcher instance = GlobalModule.Companion.provideDefaultDispatcher();
    return Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final GlobalModule_Companion_ProvideDefaultDispatcherFactory INSTANCE = new GlobalModule_Companion_ProvideDefaultDispatcherFactory();
  }
}
