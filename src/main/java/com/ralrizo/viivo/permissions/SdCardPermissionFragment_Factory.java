/*
 * Supplies SdCardPermissionFragment objects by resolving a Listener and an AppFragmentFactory from
 * two providers and passing them, in that order, to the fragment constructor. create() wraps the
 * providers for the graph. newInstance() lets callers build a fragment directly from values they
 * have already resolved.
 */
package com.ralrizo.viivo.permissions;

import com.ralrizo.viivo.app.AppFragmentFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SdCardPermissionFragment_Factory implements Factory<SdCardPermissionFragment> {
  private final Provider<SdCardPermissionFragment.Listener> listenerProvider;

  private final Provider<AppFragmentFactory> fragmentFactoryProvider;

  public SdCardPermissionFragment_Factory(
      Provider<SdCardPermissionFragment.Listener> listenerProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider) {
    this.listenerProvider = listenerProvider;
    this.fragmentFactoryProvider = fragmentFactoryProvider;
  }

  @Override
  public SdCardPermissionFragment get() {
    // Both providers are queried on each get(), listener first, so every call constructs a
    // separate fragment with freshly obtained dependencies.
    return newInstance(listenerProvider.get(), fragmentFactoryProvider.get());
  }

  public static SdCardPermissionFragment_Factory create(
      Provider<SdCardPermissionFragment.Listener> listenerProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider) {
    return new SdCardPermissionFragment_Factory(listenerProvider, fragmentFactoryProvider);
  }

  public static SdCardPermissionFragment newInstance(SdCardPermissionFragment.Listener listener,
      AppFragmentFactory fragmentFactory) {
    return new SdCardPermissionFragment(listener, fragmentFactory);
  }
}
