package com.ralrizo.viivo.common;

import dagger.android.DispatchingAndroidInjector;

/**
 * Fills the injected field of a DaggerApplication.
 */
public final class DaggerApplication_MembersInjector {
  public static void injectAndroidInjector(DaggerApplication instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
