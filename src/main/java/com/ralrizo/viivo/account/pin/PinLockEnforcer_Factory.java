/*
 * Creates a PinLockEnforcer from SharedPreferences and a KeyguardManagerCompat, the same two types
 * PinActivity also receives directly. Each dependency is fetched from its provider on every get
 * call. The create method wraps the providers, and newInstance is the direct constructor path.
 */
package com.ralrizo.viivo.account.pin;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PinLockEnforcer_Factory implements Factory<PinLockEnforcer> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<KeyguardManagerCompat> keyguardManagerProvider;

  public PinLockEnforcer_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<KeyguardManagerCompat> keyguardManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.keyguardManagerProvider = keyguardManagerProvider;
  }

  @Override
  public PinLockEnforcer get() {
    // Preferences are requested before the keyguard manager, matching the constructor's argument
    // order.
    return newInstance(preferencesProvider.get(), keyguardManagerProvider.get());
  }

  public static PinLockEnforcer_Factory create(Provider<SharedPreferences> preferencesProvider,
      Provider<KeyguardManagerCompat> keyguardManagerProvider) {
    return new PinLockEnforcer_Factory(preferencesProvider, keyguardManagerProvider);
  }

  public static PinLockEnforcer newInstance(SharedPreferences preferences,
      KeyguardManagerCompat keyguardManager) {
    return new PinLockEnforcer(preferences, keyguardManager);
  }
}
