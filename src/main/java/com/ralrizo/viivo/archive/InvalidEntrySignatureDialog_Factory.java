/*
 * Supplies InvalidEntrySignatureDialog instances, each wired to the
 * InvalidEntrySignatureDialogListener the provider returns. get() asks the provider again on every
 * call and builds a fresh dialog through newInstance.
 */
package com.ralrizo.viivo.archive;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InvalidEntrySignatureDialog_Factory implements Factory<InvalidEntrySignatureDialog> {
  private final Provider<InvalidEntrySignatureDialog.InvalidEntrySignatureDialogListener> listenerProvider;

  public InvalidEntrySignatureDialog_Factory(
      Provider<InvalidEntrySignatureDialog.InvalidEntrySignatureDialogListener> listenerProvider) {
    this.listenerProvider = listenerProvider;
  }

  @Override
  public InvalidEntrySignatureDialog get() {
    // No instance is kept between calls, so two get() calls give two separate dialogs.
    return newInstance(listenerProvider.get());
  }

  public static InvalidEntrySignatureDialog_Factory create(
      Provider<InvalidEntrySignatureDialog.InvalidEntrySignatureDialogListener> listenerProvider) {
    return new InvalidEntrySignatureDialog_Factory(listenerProvider);
  }

  public static InvalidEntrySignatureDialog newInstance(
      InvalidEntrySignatureDialog.InvalidEntrySignatureDialogListener listener) {
    return new InvalidEntrySignatureDialog(listener);
  }
}
