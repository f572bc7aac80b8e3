/*
 * Builds a PackageManager for Dagger from the Context given by the provider, through
 * GlobalModule.Companion.providePackageManager. A null result throws NullPointerException instead
 * of reaching any consumer.
 */
package com.ralrizo.viivo;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GlobalModule_Companion_ProvidePackageManagerFactory implements Factory<PackageManager> {
  private final Provider<Context> contextProvider;

  public GlobalModule_Companion_ProvidePackageManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageManager get() {
    // The Context is fetched anew on every get and no PackageManager is cached here, so repeated
    // calls go back to the module each time.
    return providePackageManager(contextProvider.get());
  }

  public static GlobalModule_Companion_ProvidePackageManagerFactory create(
      Provider<Context> contextProvider) {
    return new GlobalModule_Companion_ProvidePackageManagerFactory(contextProvider);
  }

  /**
   * Static entry point that callers holding a Context can use directly without a provider, under
   * the same null check.
   */
  public static PackageManager providePackageManager(Context context) {
    return Preconditions.checkNotNull(GlobalModule.Companion.providePackageManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
