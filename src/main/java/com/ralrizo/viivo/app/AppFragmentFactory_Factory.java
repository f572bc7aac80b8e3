/*
 * Builds an AppFragmentFactory from a provider of a map that links each Fragment class to a
 * provider of that fragment. get() resolves the map and hands it straight to the constructor.
 * newInstance lets callers who already hold a map skip the provider.
 */
package com.ralrizo.viivo.app;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class AppFragmentFactory_Factory implements Factory<AppFragmentFactory> {
  private final Provider<Map<Class<? extends Fragment>, Provider<Fragment>>> creatorsProvider;

  public AppFragmentFactory_Factory(
      Provider<Map<Class<? extends Fragment>, Provider<Fragment>>> creatorsProvider) {
    this.creatorsProvider = creatorsProvider;
  }

  @Override
  public AppFragmentFactory get() {
    // Every get() resolves the map again and returns a new AppFragmentFactory. Nothing is cached
    // here.
    return newInstance(creatorsProvider.get());
  }

  public static AppFragmentFactory_Factory create(
      Provider<Map<Class<? extends Fragment>, Provider<Fragment>>> creatorsProvider) {
    return new AppFragmentFactory_Factory(creatorsProvider);
  }

  public static AppFragmentFactory newInstance(
      Map<Class<? extends Fragment>, Provider<Fragment>> creators) {
    return new AppFragmentFactory(creators);
  }
}
