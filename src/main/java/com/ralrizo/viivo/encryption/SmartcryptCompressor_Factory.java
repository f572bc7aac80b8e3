/*
 * Builds a SmartcryptCompressor from an OutputFileCreator, an UnManagedFileHandler and a
 * SmartcryptArchive. get resolves the three providers at call time and forwards the results
 * through newInstance. UnManagedFileHandler is also a dependency of EncryptionViewModel_Factory,
 * and SmartcryptArchive of EncryptionFragment_Factory and SmartkeyListFragment_Factory; whether
 * they share instances depends on the providers passed to create.
 */
package com.ralrizo.viivo.encryption;

import com.ralrizo.smartcrypt.archive.SmartcryptArchive;
import com.ralrizo.viivo.persistence.OutputFileCreator;
import com.ralrizo.viivo.persistence.UnManagedFileHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SmartcryptCompressor_Factory implements Factory<SmartcryptCompressor> {
  private final Provider<OutputFileCreator> outputFileCreatorProvider;

  private final Provider<UnManagedFileHandler> unManagedFileHandlerProvider;

  private final Provider<SmartcryptArchive> smartcryptArchiveProvider;

  public SmartcryptCompressor_Factory(Provider<OutputFileCreator> outputFileCreatorProvider,
      Provider<UnManagedFileHandler> unManagedFileHandlerProvider,
      Provider<SmartcryptArchive> smartcryptArchiveProvider) {
    this.outputFileCreatorProvider = outputFileCreatorProvider;
    this.unManagedFileHandlerProvider = unManagedFileHandlerProvider;
    this.smartcryptArchiveProvider = smartcryptArchiveProvider;
  }

  @Override
  public SmartcryptCompressor get() {
    // Each call builds a new compressor and asks each provider once, output file creator first and
    // archive last.
    return newInstance(outputFileCreatorProvider.get(), unManagedFileHandlerProvider.get(), smartcryptArchiveProvider.get());
  }

  public static SmartcryptCompressor_Factory create(
      Provider<OutputFileCreator> outputFileCreatorProvider,
      Provider<UnManagedFileHandler> unManagedFileHandlerProvider,
      Provider<SmartcryptArchive> smartcryptArchiveProvider) {
    return new SmartcryptCompressor_Factory(outputFileCreatorProvider, unManagedFileHandlerProvider, smartcryptArchiveProvider);
  }

  public static SmartcryptCompressor newInstance(OutputFileCreator outputFileCreator,
      UnManagedFileHandler unManagedFileHandler, SmartcryptArchive smartcryptArchive) {
    return new SmartcryptCompressor(outputFileCreator, unManagedFileHandler, smartcryptArchive);
  }
}
