/*
 * Provides TimberSmartcryptArchiveLogger objects, creating a new one on every get() through the
 * no-argument constructor.
 */
package com.ralrizo.viivo.analytics;

import dagger.internal.Factory;

public final class TimberSmartcryptArchiveLogger_Factory implements Factory<TimberSmartcryptArchiveLogger> {
  @Override
  public TimberSmartcryptArchiveLogger get() {
    return newInstance();
  }

  public static TimberSmartcryptArchiveLogger_Factory create() {
    // The factory is stateless, so create() always returns the same holder-initialised instance.
    return InstanceHolder.INSTANCE;
  }

  public static TimberSmartcryptArchiveLogger newInstance() {
    return new TimberSmartcryptArchiveLogger();
  }

  private static final class InstanceHolder {
    private static final TimberSmartcryptArchiveLogger_Factory INSTANCE = new TimberSmartcryptArchiveLogger_Factory();
  }
}
