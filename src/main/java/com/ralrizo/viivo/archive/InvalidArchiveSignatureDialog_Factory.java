/*
 * Supplies InvalidArchiveSignatureDialog instances, each constructed with an
 * InvalidArchiveSignatureDialogListener drawn from the provider. get() returns a new dialog on
 * every call. newInstance is the direct route for code that already holds a listener.
 */
package com.ralrizo.viivo.archive;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InvalidArchiveSignatureDialog_Factory implements Factory<InvalidArchiveSignatureDialog> {
  private final Provider<InvalidArchiveSignatureDialog.InvalidArchiveSignatureDialogListener> listenerProvider;

  public InvalidArchiveSignatureDialog_Factory(
      Provider<InvalidArchiveSignatureDialog.InvalidArchiveSignatureDialogListener> listenerProvider) {
    this.listenerProvider = listenerProvider;
  }

  @Override
  public InvalidArchiveSignatureDialog get() {
    // The listener is resolved when get() runs, not when the factory is built, so the dialog
    // receives whatever the provider yields at that moment.
    return newInstance(listenerProvider.get());
  }

  public static InvalidArchiveSignatureDialog_Factory create(
      Provider<InvalidArchiveSignatureDialog.InvalidArchiveSignatureDialogListener> listenerProvider) {
    return new InvalidArchiveSignatureDialog_Factory(listenerProvider);
  }

  public static InvalidArchiveSignatureDialog newInstance(
      InvalidArchiveSignatureDialog.InvalidArchiveSignatureDialogListener listener) {
    return new InvalidArchiveSignatureDialog(listener);
  }
}
