/*
 * Creates a fresh DebugApplier through its no-argument constructor on every get(). create()
 * returns one shared factory instance.
 */
package com.ralrizo.viivo;

import dagger.internal.Factory;

public final class DebugApplier_Factory implements Factory<DebugApplier> {
  @Override
  public DebugApplier get() {
    return newInstance();
  }

  public static DebugApplier_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DebugApplier newInstance() {
    return new DebugApplier();
  }

  private static final class InstanceHolder {
    private static final DebugApplier_Factory INSTANCE = new DebugApplier_Factory();
  }
}
