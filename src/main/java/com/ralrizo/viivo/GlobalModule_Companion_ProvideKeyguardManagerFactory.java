/*
 * Turns a Context provider into a KeyguardManager for Dagger by passing the Context to
 * GlobalModule.Companion.provideKeyguardManager. A null result from the module throws
 * NullPointerException instead of being injected.
 */
package com.ralrizo.viivo;

import android.app.KeyguardManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GlobalModule_Companion_ProvideKeyguardManagerFactory implements Factory<KeyguardManager> {
  private final Provider<Context> contextProvider;

  public GlobalModule_Companion_ProvideKeyguardManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyguardManager get() {
    // No KeyguardManager is kept here, so each get asks the provider for a Context and calls the
    // module again.
    return provideKeyguardManager(contextProvider.get());
  }

  public static GlobalModule_Companion_ProvideKeyguardManagerFactory create(
      Provider<Context> contextProvider) {
    // Each call builds a new factory around the given provider, because this factory holds
    // per-graph state and cannot share one instance.
    return new GlobalModule_Companion_ProvideKeyguardManagerFactory(contextProvider);
  }

  public static KeyguardManager provideKeyguardManager(Context context) {
    return Preconditions.checkNotNull(GlobalModule.Companion.provideKeyguardManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
