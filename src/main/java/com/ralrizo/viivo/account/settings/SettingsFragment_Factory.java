/*
 * Builds SettingsFragment with SharedPreferences resolved at once and KeyguardManagerCompat
 * deferred behind a Lazy. get() reads preferences from its provider on each call but wraps the
 * keyguard provider in DoubleCheck.lazy. As a result, the keyguard manager is obtained only when
 * the fragment first calls get() on the Lazy, and that value is reused for later calls.
 */
package com.ralrizo.viivo.account.settings;

import android.content.SharedPreferences;

import com.ralrizo.viivo.account.pin.KeyguardManagerCompat;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsFragment_Factory implements Factory<SettingsFragment> {

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<KeyguardManagerCompat> keyguardManagerLazyProvider;

  public SettingsFragment_Factory(
      Provider<SharedPreferences> preferencesProvider,
      Provider<KeyguardManagerCompat> keyguardManagerLazyProvider) {
    this.preferencesProvider = preferencesProvider;
    this.keyguardManagerLazyProvider = keyguardManagerLazyProvider;
  }

  @Override
  public SettingsFragment get() {
    // A new Lazy is made for each fragment, so two fragments do not share a memoised keyguard
    // instance through this factory.
    return newInstance(
        preferencesProvider.get(), DoubleCheck.lazy(keyguardManagerLazyProvider));
  }

  public static SettingsFragment_Factory create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<KeyguardManagerCompat> keyguardManagerLazyProvider) {
    return new SettingsFragment_Factory(preferencesProvider, keyguardManagerLazyProvider);
  }

  public static SettingsFragment newInstance(
      SharedPreferences preferences, Lazy<KeyguardManagerCompat> keyguardManagerLazy) {
    return new SettingsFragment(preferences, keyguardManagerLazy);
  }
}
