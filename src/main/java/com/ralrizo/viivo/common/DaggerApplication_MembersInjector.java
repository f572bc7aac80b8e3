package com.ralrizo.viivo.common;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills the injected field of a DaggerApplication.
 */
public final class DaggerApplication_MembersInjector implements MembersInjector<DaggerApplication> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  public DaggerApplication_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
  }

  public static MembersInjector<DaggerApplication> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    return new DaggerApplication_MembersInjector(androidInjectorProvider);
  }

  @Override
  public void injectMembers(DaggerApplication instance) {
    injectAndroidInjector(instance, androidInjectorProvider.get());
  }

  public static void injectAndroidInjector(DaggerApplication instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
