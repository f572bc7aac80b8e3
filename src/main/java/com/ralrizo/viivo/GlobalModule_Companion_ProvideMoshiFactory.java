/*
 * Supplies the Moshi instance from GlobalModule.Companion.provideMoshi to Dagger through a single
 * shared factory, and refuses a null result with NullPointerException.
 */
package com.ralrizo.viivo;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GlobalModule_Companion_ProvideMoshiFactory implements Factory<Moshi> {
  @Override
  public Moshi get() {
    return provideMoshi();
  }

  public static GlobalModule_Companion_ProvideMoshiFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Moshi provideMoshi() {
    return Preconditions.checkNotNull(GlobalModule.Companion.provideMoshi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * INSTANCE is created on first use of create, and all callers get that same factory.
   */
  private static final class InstanceHolder {
    private static final GlobalModule_Companion_ProvideMoshiFactory INSTANCE = new GlobalModule_Companion_ProvideMoshiFactory();
  }
}
