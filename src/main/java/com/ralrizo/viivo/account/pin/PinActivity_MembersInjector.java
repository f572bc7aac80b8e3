/*
 * Fills the fields of a constructed PinActivity in a fixed order. The base-activity android
 * injector and fragment factory come first, then preferences, keyguard manager and pin lock, with
 * each of the five providers read once per call. PinLockEnforcer is itself built from
 * SharedPreferences and KeyguardManagerCompat, so the activity holds those dependencies both
 * directly and inside the enforcer. Whether they are the same objects depends on how the providers
 * are bound.
 */
package com.ralrizo.viivo.account.pin;

import android.content.SharedPreferences;

import com.ralrizo.viivo.app.AppActivity_MembersInjector;
import com.ralrizo.viivo.app.AppFragmentFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class PinActivity_MembersInjector implements MembersInjector<PinActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<AppFragmentFactory> fragmentFactoryProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Declared as KeyguardManagerCompat rather than KeyguardManagerCompatImpl, so the concrete
   * object received depends on bindings outside this class.
   */
  private final Provider<KeyguardManagerCompat> keyguardManagerProvider;

  private final Provider<PinLockEnforcer> pinLockProvider;

  public PinActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<KeyguardManagerCompat> keyguardManagerProvider,
      Provider<PinLockEnforcer> pinLockProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.fragmentFactoryProvider = fragmentFactoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.keyguardManagerProvider = keyguardManagerProvider;
    this.pinLockProvider = pinLockProvider;
  }

  public static MembersInjector<PinActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<KeyguardManagerCompat> keyguardManagerProvider,
      Provider<PinLockEnforcer> pinLockProvider) {
    return new PinActivity_MembersInjector(androidInjectorProvider, fragmentFactoryProvider, preferencesProvider, keyguardManagerProvider, pinLockProvider);
  }

  @Override
  public void injectMembers(PinActivity instance) {
    // Base-activity members are set first, then the three PinActivity fields in declaration order;
    // each setter writes one field and reads nothing.
    AppActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    AppActivity_MembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectKeyguardManager(instance, keyguardManagerProvider.get());
    injectPinLock(instance, pinLockProvider.get());
  }

  /**
   * Direct field write, so preferences must be visible from this package; static so it can be
   * called without an injector.
   */
  public static void injectPreferences(PinActivity instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  /**
   * Direct field write into keyguardManager, with the same package-visibility requirement as the
   * other setters.
   */
  public static void injectKeyguardManager(PinActivity instance,
      KeyguardManagerCompat keyguardManager) {
    instance.keyguardManager = keyguardManager;
  }

  /**
   * Direct field write into pinLock; injectMembers calls it last, after preferences and
   * keyguardManager are already set.
   */
  public static void injectPinLock(PinActivity instance, PinLockEnforcer pinLock) {
    instance.pinLock = pinLock;
  }
}
