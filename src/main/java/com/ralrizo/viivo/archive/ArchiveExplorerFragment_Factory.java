/*
 * Supplies ArchiveExplorerFragment instances, each built around the ArchiveListener the provider
 * yields at that moment. get() calls the provider and then newInstance on every request, so each
 * request returns a new fragment. newInstance serves callers who already hold a listener.
 */
package com.ralrizo.viivo.archive;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArchiveExplorerFragment_Factory implements Factory<ArchiveExplorerFragment> {
  private final Provider<ArchiveExplorerFragment.ArchiveListener> listenerProvider;

  public ArchiveExplorerFragment_Factory(
      Provider<ArchiveExplorerFragment.ArchiveListener> listenerProvider) {
    this.listenerProvider = listenerProvider;
  }

  @Override
  public ArchiveExplorerFragment get() {
    return newInstance(listenerProvider.get());
  }

  public static ArchiveExplorerFragment_Factory create(
      Provider<ArchiveExplorerFragment.ArchiveListener> listenerProvider) {
    return new ArchiveExplorerFragment_Factory(listenerProvider);
  }

  public static ArchiveExplorerFragment newInstance(
      ArchiveExplorerFragment.ArchiveListener listener) {
    return new ArchiveExplorerFragment(listener);
  }
}
