/*
 * Builds a DeviceUtils for Dagger by taking a Context from the stored provider and passing it to
 * the DeviceUtils constructor.
 */
package com.ralrizo.viivo.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceUtils_Factory implements Factory<DeviceUtils> {
  private final Provider<Context> contextProvider;

  public DeviceUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceUtils get() {
    // The Context is fetched on every get call, not when the factory is built, so each call yields
    // a fresh DeviceUtils.
    return newInstance(contextProvider.get());
  }

  public static DeviceUtils_Factory create(Provider<Context> contextProvider) {
    return new DeviceUtils_Factory(contextProvider);
  }

  public static DeviceUtils newInstance(Context context) {
    return new DeviceUtils(context);
  }
}
