/*
 * Creates AppNetworkProcessor objects from an Android Context and a DeviceUtils helper. The two
 * providers are captured once at construction. get() then resolves both on every call, Context
 * first, and forwards them to newInstance, which builds the processor and can also be invoked
 * directly.
 */
package com.ralrizo.viivo.sync;

import android.content.Context;

import com.ralrizo.viivo.common.DeviceUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppNetworkProcessor_Factory implements Factory<AppNetworkProcessor> {
  private final Provider<Context> contextProvider;

  private final Provider<DeviceUtils> deviceUtilsProvider;

  public AppNetworkProcessor_Factory(Provider<Context> contextProvider,
      Provider<DeviceUtils> deviceUtilsProvider) {
    this.contextProvider = contextProvider;
    this.deviceUtilsProvider = deviceUtilsProvider;
  }

  @Override
  public AppNetworkProcessor get() {
    // Each call returns a distinct processor instance.
    return newInstance(contextProvider.get(), deviceUtilsProvider.get());
  }

  public static AppNetworkProcessor_Factory create(Provider<Context> contextProvider,
      Provider<DeviceUtils> deviceUtilsProvider) {
    return new AppNetworkProcessor_Factory(contextProvider, deviceUtilsProvider);
  }

  public static AppNetworkProcessor newInstance(Context context, DeviceUtils deviceUtils) {
    return new AppNetworkProcessor(context, deviceUtils);
  }
}
