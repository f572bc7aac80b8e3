/*
 * Supplies PasswordDialog instances, each given the PasswordDialogListener the provider returns
 * when get() runs. Every call builds a new dialog through newInstance.
 */
package com.ralrizo.viivo.archive;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PasswordDialog_Factory implements Factory<PasswordDialog> {
  private final Provider<PasswordDialog.PasswordDialogListener> listenerProvider;

  public PasswordDialog_Factory(Provider<PasswordDialog.PasswordDialogListener> listenerProvider) {
    this.listenerProvider = listenerProvider;
  }

  @Override
  public PasswordDialog get() {
    return newInstance(listenerProvider.get());
  }

  public static PasswordDialog_Factory create(
      Provider<PasswordDialog.PasswordDialogListener> listenerProvider) {
    return new PasswordDialog_Factory(listenerProvider);
  }

  public static PasswordDialog newInstance(PasswordDialog.PasswordDialogListener listener) {
    // Passes the listener to the constructor unchanged, including null.
    return new PasswordDialog(listener);
  }
}
