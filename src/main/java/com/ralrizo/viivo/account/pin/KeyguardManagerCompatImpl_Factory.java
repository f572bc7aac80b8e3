/*
 * Wraps Android's KeyguardManager in a KeyguardManagerCompatImpl, pulling the manager from its
 * provider on every get call.
 */
package com.ralrizo.viivo.account.pin;

import android.app.KeyguardManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KeyguardManagerCompatImpl_Factory implements Factory<KeyguardManagerCompatImpl> {
  private final Provider<KeyguardManager> managerProvider;

  public KeyguardManagerCompatImpl_Factory(Provider<KeyguardManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public KeyguardManagerCompatImpl get() {
    return newInstance(managerProvider.get());
  }

  public static KeyguardManagerCompatImpl_Factory create(
      Provider<KeyguardManager> managerProvider) {
    return new KeyguardManagerCompatImpl_Factory(managerProvider);
  }

  /**
   * Direct path for callers that already hold a KeyguardManager; get delegates here.
   */
  public static KeyguardManagerCompatImpl newInstance(KeyguardManager manager) {
    return new KeyguardManagerCompatImpl(manager);
  }
}
