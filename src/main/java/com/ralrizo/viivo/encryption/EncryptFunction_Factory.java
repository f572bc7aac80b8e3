/*
 * Builds an EncryptFunction from a Compressor supplied by the stored provider, resolving that
 * provider only when get runs.
 */
package com.ralrizo.viivo.encryption;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EncryptFunction_Factory implements Factory<EncryptFunction> {
  private final Provider<Compressor> compressorProvider;

  public EncryptFunction_Factory(Provider<Compressor> compressorProvider) {
    this.compressorProvider = compressorProvider;
  }

  @Override
  public EncryptFunction get() {
    return newInstance(compressorProvider.get());
  }

  public static EncryptFunction_Factory create(Provider<Compressor> compressorProvider) {
    return new EncryptFunction_Factory(compressorProvider);
  }

  /**
   * Lets a caller that already holds a Compressor build the function without going through a
   * provider.
   */
  public static EncryptFunction newInstance(Compressor compressor) {
    return new EncryptFunction(compressor);
  }
}
