/*
 * Produces ArchiveManager objects from four dependencies: an UnManagedFileHandler, a
 * SmartcryptArchive, a PrivateKeyManager and a KeystoreCryptor. The four providers are stored at
 * construction and resolved together on each get(). get() forwards the results through newInstance
 * to the ArchiveManager constructor in a fixed order.
 */
package com.ralrizo.viivo.archive;

import com.ralrizo.smartcrypt.archive.SmartcryptArchive;
import com.ralrizo.viivo.certificates.PrivateKeyManager;
import com.ralrizo.viivo.persistence.KeystoreCryptor;
import com.ralrizo.viivo.persistence.UnManagedFileHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArchiveManager_Factory implements Factory<ArchiveManager> {
  /**
   * Holds the source of the UnManagedFileHandler, which is passed as the first constructor
   * argument.
   */
  private final Provider<UnManagedFileHandler> unManagedFileFactoryProvider;

  private final Provider<SmartcryptArchive> smartcryptArchiveProvider;

  private final Provider<PrivateKeyManager> privateKeyManagerProvider;

  private final Provider<KeystoreCryptor> cryptorProvider;

  public ArchiveManager_Factory(Provider<UnManagedFileHandler> unManagedFileFactoryProvider,
      Provider<SmartcryptArchive> smartcryptArchiveProvider,
      Provider<PrivateKeyManager> privateKeyManagerProvider,
      Provider<KeystoreCryptor> cryptorProvider) {
    this.unManagedFileFactoryProvider = unManagedFileFactoryProvider;
    this.smartcryptArchiveProvider = smartcryptArchiveProvider;
    this.privateKeyManagerProvider = privateKeyManagerProvider;
    this.cryptorProvider = cryptorProvider;
  }

  @Override
  public ArchiveManager get() {
    // Each call resolves all four providers afresh and returns a new ArchiveManager. The four
    // parameters have distinct types, so swapping two arguments here would fail to compile rather
    // than silently mix them up.
    return newInstance(unManagedFileFactoryProvider.get(), smartcryptArchiveProvider.get(), privateKeyManagerProvider.get(), cryptorProvider.get());
  }

  public static ArchiveManager_Factory create(
      Provider<UnManagedFileHandler> unManagedFileFactoryProvider,
      Provider<SmartcryptArchive> smartcryptArchiveProvider,
      Provider<PrivateKeyManager> privateKeyManagerProvider,
      Provider<KeystoreCryptor> cryptorProvider) {
    return new ArchiveManager_Factory(unManagedFileFactoryProvider, smartcryptArchiveProvider, privateKeyManagerProvider, cryptorProvider);
  }

  public static ArchiveManager newInstance(UnManagedFileHandler unManagedFileFactory,
      SmartcryptArchive smartcryptArchive, PrivateKeyManager privateKeyManager,
      KeystoreCryptor cryptor) {
    return new ArchiveManager(unManagedFileFactory, smartcryptArchive, privateKeyManager, cryptor);
  }
}
