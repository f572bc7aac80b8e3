/*
 * Fills the two dependency fields of an already constructed SmartcryptContentProvider.
 * injectMembers writes the ArchiveManager provider itself into archiveManager, so the
 * ArchiveManager is fetched from that provider whenever it is used later. It resolves a
 * KeystoreCryptor right away and stores it in cryptor. The static inject methods assign the
 * package-visible fields directly and can be called one at a time.
 */
package com.ralrizo.viivo.files;

import com.ralrizo.viivo.archive.ArchiveManager;
import com.ralrizo.viivo.persistence.KeystoreCryptor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmartcryptContentProvider_MembersInjector implements MembersInjector<SmartcryptContentProvider> {
  private final Provider<ArchiveManager> archiveManagerProvider;

  private final Provider<KeystoreCryptor> cryptorProvider;

  public SmartcryptContentProvider_MembersInjector(Provider<ArchiveManager> archiveManagerProvider,
      Provider<KeystoreCryptor> cryptorProvider) {
    this.archiveManagerProvider = archiveManagerProvider;
    this.cryptorProvider = cryptorProvider;
  }

  public static MembersInjector<SmartcryptContentProvider> create(
      Provider<ArchiveManager> archiveManagerProvider, Provider<KeystoreCryptor> cryptorProvider) {
    return new SmartcryptContentProvider_MembersInjector(archiveManagerProvider, cryptorProvider);
  }

  @Override
  public void injectMembers(SmartcryptContentProvider instance) {
    injectArchiveManager(instance, archiveManagerProvider);
    // Calls get() at injection time, so cryptor holds one fixed instance, unlike archiveManager.
    injectCryptor(instance, cryptorProvider.get());
  }

  public static void injectArchiveManager(SmartcryptContentProvider instance,
      Provider<ArchiveManager> archiveManager) {
    instance.archiveManager = archiveManager;
  }

  public static void injectCryptor(SmartcryptContentProvider instance, KeystoreCryptor cryptor) {
    instance.cryptor = cryptor;
  }
}
