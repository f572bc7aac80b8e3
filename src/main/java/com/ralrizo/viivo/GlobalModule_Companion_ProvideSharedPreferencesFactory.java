/*
 * Gives Dagger a SharedPreferences object by passing the Context from the provider to
 * GlobalModule.Companion.provideSharedPreferences. A null result throws NullPointerException with
 * the non-@Nullable message.
 */
package com.ralrizo.viivo;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GlobalModule_Companion_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public GlobalModule_Companion_ProvideSharedPreferencesFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Nothing is cached in this factory, so each get resolves the Context provider and calls the
    // module method once.
    return provideSharedPreferences(contextProvider.get());
  }

  /**
   * Returns a new factory for each provider rather than a shared one, since the factory keeps that
   * provider as state.
   */
  public static GlobalModule_Companion_ProvideSharedPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new GlobalModule_Companion_ProvideSharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(Context context) {
    return Preconditions.checkNotNull(GlobalModule.Companion.provideSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
