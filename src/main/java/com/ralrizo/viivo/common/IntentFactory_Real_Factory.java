/*
 * Supplies IntentFactory.Real, which takes no dependencies, so one shared factory object serves
 * every request while each get still constructs a new Real.
 */
package com.ralrizo.viivo.common;

import dagger.internal.Factory;

public final class IntentFactory_Real_Factory implements Factory<IntentFactory.Real> {
  @Override
  public IntentFactory.Real get() {
    return newInstance();
  }

  public static IntentFactory_Real_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IntentFactory.Real newInstance() {
    return new IntentFactory.Real();
  }

  /**
   * The JVM initializes this holder class once, on first access through create.
   */
  private static final class InstanceHolder {
    private static final IntentFactory_Real_Factory INSTANCE = new IntentFactory_Real_Factory();
  }
}
