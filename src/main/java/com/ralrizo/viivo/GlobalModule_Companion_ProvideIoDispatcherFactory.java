/*
 * Supplies the coroutine dispatcher from GlobalModule.Companion.provideIoDispatcher as a Dagger
 * Factory. get, create and the static provideIoDispatcher all lead to that one module call, and a
 * null result throws NullPointerException from checkNotNull.
 */
package com.ralrizo.viivo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GlobalModule_Companion_ProvideIoDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideIoDispatcher();
  }

  public static GlobalModule_Companion_ProvideIoDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideIoDispatcher() {
    return Preconditions.checkNotNull(GlobalModule.Companion.provideIoDispatcher(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Lazy holder: the one shared, stateless factory is built the first time create reads INSTANCE,
   * and every later create returns that same object.
   */
  private static final class InstanceHolder {
    private static final GlobalModule_Companion_ProvideIoDispatcherFactory INSTANCE = new GlobalModule_Companion_ProvideIoDispatcherFactory();
  }
}
