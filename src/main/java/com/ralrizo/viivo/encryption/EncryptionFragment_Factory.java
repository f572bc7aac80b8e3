/*
 * Builds EncryptionFragment objects for Dagger from three providers: a SmartcryptArchive, an
 * androidx ViewModelProvider.Factory and a kotlinx CoroutineDispatcher. get resolves all three on
 * each call and passes them, in that order, to the fragment constructor through newInstance. The
 * factory keeps no instances of its own, so every call returns a new fragment.
 */
package com.ralrizo.viivo.encryption;

import androidx.lifecycle.ViewModelProvider;

import com.ralrizo.smartcrypt.archive.SmartcryptArchive;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class EncryptionFragment_Factory implements Factory<EncryptionFragment> {
  private final Provider<SmartcryptArchive> smartcryptArchiveProvider;

  /**
   * Yields a ViewModelProvider.Factory, so the fragment receives a factory object rather than an
   * already built view model.
   */
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public EncryptionFragment_Factory(Provider<SmartcryptArchive> smartcryptArchiveProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.smartcryptArchiveProvider = smartcryptArchiveProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public EncryptionFragment get() {
    // Resolved left to right: archive, then view model factory, then dispatcher.
    return newInstance(smartcryptArchiveProvider.get(), viewModelFactoryProvider.get(), dispatcherProvider.get());
  }

  public static EncryptionFragment_Factory create(
      Provider<SmartcryptArchive> smartcryptArchiveProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new EncryptionFragment_Factory(smartcryptArchiveProvider, viewModelFactoryProvider, dispatcherProvider);
  }

  public static EncryptionFragment newInstance(SmartcryptArchive smartcryptArchive,
      ViewModelProvider.Factory viewModelFactory, CoroutineDispatcher dispatcher) {
    return new EncryptionFragment(smartcryptArchive, viewModelFactory, dispatcher);
  }
}
