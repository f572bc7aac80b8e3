/*
 * Creates SdCardPermissionsDialog instances, each wired to a listener of the dialog's nested
 * SdCardPermissionsDialogListener type taken from a provider.
 */
package com.ralrizo.viivo.permissions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SdCardPermissionsDialog_Factory implements Factory<SdCardPermissionsDialog> {
  private final Provider<SdCardPermissionsDialog.SdCardPermissionsDialogListener> listenerProvider;

  public SdCardPermissionsDialog_Factory(
      Provider<SdCardPermissionsDialog.SdCardPermissionsDialogListener> listenerProvider) {
    this.listenerProvider = listenerProvider;
  }

  @Override
  public SdCardPermissionsDialog get() {
    // The listener is resolved again on each call and not cached by this factory, so each dialog
    // receives whatever the provider returns at that moment.
    return newInstance(listenerProvider.get());
  }

  public static SdCardPermissionsDialog_Factory create(
      Provider<SdCardPermissionsDialog.SdCardPermissionsDialogListener> listenerProvider) {
    return new SdCardPermissionsDialog_Factory(listenerProvider);
  }

  public static SdCardPermissionsDialog newInstance(
      SdCardPermissionsDialog.SdCardPermissionsDialogListener listener) {
    return new SdCardPermissionsDialog(listener);
  }
}
