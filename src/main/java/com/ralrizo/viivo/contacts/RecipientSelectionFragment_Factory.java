/*
 * Builds RecipientSelectionFragment instances for Dagger. get resolves the
 * OnSmartkeyModifiedListener from its provider and hands it to the fragment constructor through
 * newInstance, so each call returns a new fragment.
 */
package com.ralrizo.viivo.contacts;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecipientSelectionFragment_Factory implements Factory<RecipientSelectionFragment> {
  private final Provider<RecipientSelectionFragment.OnSmartkeyModifiedListener> onSmartkeyModifiedListenerProvider;

  public RecipientSelectionFragment_Factory(
      Provider<RecipientSelectionFragment.OnSmartkeyModifiedListener> onSmartkeyModifiedListenerProvider) {
    this.onSmartkeyModifiedListenerProvider = onSmartkeyModifiedListenerProvider;
  }

  @Override
  public RecipientSelectionFragment get() {
    // The provider is asked again on each call, so whether fragments share one listener depends on
    // how that provider is bound.
    return newInstance(onSmartkeyModifiedListenerProvider.get());
  }

  public static RecipientSelectionFragment_Factory create(
      Provider<RecipientSelectionFragment.OnSmartkeyModifiedListener> onSmartkeyModifiedListenerProvider) {
    return new RecipientSelectionFragment_Factory(onSmartkeyModifiedListenerProvider);
  }

  /**
   * Static entry that skips the provider, for callers that already hold a listener.
   */
  public static RecipientSelectionFragment newInstance(
      RecipientSelectionFragment.OnSmartkeyModifiedListener onSmartkeyModifiedListener) {
    return new RecipientSelectionFragment(onSmartkeyModifiedListener);
  }
}
