/*
 * Creates PrivateKeysListFragment through its constructor, passing a presenter taken from the
 * provider on each get(). newInstance builds one from an existing presenter.
 */
package com.ralrizo.viivo.certificates;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrivateKeysListFragment_Factory implements Factory<PrivateKeysListFragment> {
  private final Provider<PrivateKeysPresenter> presenterProvider;

  public PrivateKeysListFragment_Factory(Provider<PrivateKeysPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public PrivateKeysListFragment get() {
    return newInstance(presenterProvider.get());
  }

  public static PrivateKeysListFragment_Factory create(
      Provider<PrivateKeysPresenter> presenterProvider) {
    return new PrivateKeysListFragment_Factory(presenterProvider);
  }

  public static PrivateKeysListFragment newInstance(PrivateKeysPresenter presenter) {
    // The fragment receives the presenter as a constructor argument, and this class applies no
    // null check to it.
    return new PrivateKeysListFragment(presenter);
  }
}
