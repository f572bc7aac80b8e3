/*
 * Supplies AndroidMfaVerificationCallback objects: get() resolves an AppFragmentFactory from the
 * held provider and passes it to newInstance, which calls the constructor, while create wraps a
 * provider in a new factory.
 */
package com.ralrizo.viivo.metaclient;

import com.ralrizo.viivo.app.AppFragmentFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AndroidMfaVerificationCallback_Factory implements Factory<AndroidMfaVerificationCallback> {
  private final Provider<AppFragmentFactory> fragmentFactoryProvider;

  public AndroidMfaVerificationCallback_Factory(Provider<AppFragmentFactory> fragmentFactoryProvider) {
    this.fragmentFactoryProvider = fragmentFactoryProvider;
  }

  @Override
  public AndroidMfaVerificationCallback get() {
    // Resolves the provider on every call, so each get() builds a separate callback.
    return newInstance(fragmentFactoryProvider.get());
  }

  public static AndroidMfaVerificationCallback_Factory create(
      Provider<AppFragmentFactory> fragmentFactoryProvider) {
    return new AndroidMfaVerificationCallback_Factory(fragmentFactoryProvider);
  }

  public static AndroidMfaVerificationCallback newInstance(AppFragmentFactory fragmentFactory) {
    return new AndroidMfaVerificationCallback(fragmentFactory);
  }
}
