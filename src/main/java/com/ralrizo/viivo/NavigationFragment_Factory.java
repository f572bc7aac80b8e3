/*
 * Builds NavigationFragment objects for Dagger by pulling a NavigationFragment.Listener and a
 * PackageManager from their providers and passing both to the fragment's constructor.
 */
package com.ralrizo.viivo;

import android.content.pm.PackageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigationFragment_Factory implements Factory<NavigationFragment> {
  private final Provider<NavigationFragment.Listener> listenerProvider;

  private final Provider<PackageManager> packageManagerProvider;

  public NavigationFragment_Factory(Provider<NavigationFragment.Listener> listenerProvider,
      Provider<PackageManager> packageManagerProvider) {
    this.listenerProvider = listenerProvider;
    this.packageManagerProvider = packageManagerProvider;
  }

  @Override
  public NavigationFragment get() {
    // Listener is resolved before packageManager, so if the listener provider throws, the package
    // manager provider is never asked.
    return newInstance(listenerProvider.get(), packageManagerProvider.get());
  }

  public static NavigationFragment_Factory create(
      Provider<NavigationFragment.Listener> listenerProvider,
      Provider<PackageManager> packageManagerProvider) {
    return new NavigationFragment_Factory(listenerProvider, packageManagerProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the fragment directly, with no
   * providers involved.
   */
  public static NavigationFragment newInstance(NavigationFragment.Listener listener,
      PackageManager packageManager) {
    return new NavigationFragment(listener, packageManager);
  }
}
