/*
 * Assembles an EncryptionViewModel from seven dependencies: a Context, an EncryptFunction, an
 * IntentFactory, Assets, an UnManagedFileHandler, a CoroutineDispatcher and a PackageManager. Each
 * sits behind its own provider, and get resolves all seven in constructor order before calling
 * newInstance. create only stores the providers, so nothing is resolved until the first get, and
 * every get builds a new view model.
 */
package com.ralrizo.viivo.encryption;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralrizo.viivo.common.IntentFactory;
import com.ralrizo.viivo.metaclient.Assets;
import com.ralrizo.viivo.persistence.UnManagedFileHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class EncryptionViewModel_Factory implements Factory<EncryptionViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<EncryptFunction> encryptFunctionProvider;

  private final Provider<IntentFactory> intentFactoryProvider;

  private final Provider<Assets> assetsProvider;

  private final Provider<UnManagedFileHandler> unManagedFileHandlerProvider;

  /**
   * The dispatcher is passed on as the view model's io argument; which dispatcher it is depends on
   * the binding that feeds this provider.
   */
  private final Provider<CoroutineDispatcher> ioProvider;

  /**
   * PackageManager arrives through its own provider rather than being taken from the Context
   * inside this factory.
   */
  private final Provider<PackageManager> packageManagerProvider;

  public EncryptionViewModel_Factory(Provider<Context> contextProvider,
      Provider<EncryptFunction> encryptFunctionProvider,
      Provider<IntentFactory> intentFactoryProvider, Provider<Assets> assetsProvider,
      Provider<UnManagedFileHandler> unManagedFileHandlerProvider,
      Provider<CoroutineDispatcher> ioProvider, Provider<PackageManager> packageManagerProvider) {
    this.contextProvider = contextProvider;
    this.encryptFunctionProvider = encryptFunctionProvider;
    this.intentFactoryProvider = intentFactoryProvider;
    this.assetsProvider = assetsProvider;
    this.unManagedFileHandlerProvider = unManagedFileHandlerProvider;
    this.ioProvider = ioProvider;
    this.packageManagerProvider = packageManagerProvider;
  }

  @Override
  public EncryptionViewModel get() {
    // Providers are asked in argument order, context first and packageManager last; if any one
    // throws, no view model is built and the later providers are not asked.
    return newInstance(contextProvider.get(), encryptFunctionProvider.get(), intentFactoryProvider.get(), assetsProvider.get(), unManagedFileHandlerProvider.get(), ioProvider.get(), packageManagerProvider.get());
  }

  public static EncryptionViewModel_Factory create(Provider<Context> contextProvider,
      Provider<EncryptFunction> encryptFunctionProvider,
      Provider<IntentFactory> intentFactoryProvider, Provider<Assets> assetsProvider,
      Provider<UnManagedFileHandler> unManagedFileHandlerProvider,
      Provider<CoroutineDispatcher> ioProvider, Provider<PackageManager> packageManagerProvider) {
    return new EncryptionViewModel_Factory(contextProvider, encryptFunctionProvider, intentFactoryProvider, assetsProvider, unManagedFileHandlerProvider, ioProvider, packageManagerProvider);
  }

  /**
   * Takes the seven values directly, bypassing providers; the parameter order mirrors the
   * EncryptionViewModel constructor it calls.
   */
  public static EncryptionViewModel newInstance(Context context,
      EncryptFunction encryptFunction, IntentFactory intentFactory, Assets assets,
      UnManagedFileHandler unManagedFileHandler, CoroutineDispatcher io,
      PackageManager packageManager) {
    return new EncryptionViewModel(context, encryptFunction, intentFactory, assets, unManagedFileHandler, io, packageManager);
  }
}
