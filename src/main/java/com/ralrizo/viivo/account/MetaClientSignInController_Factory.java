/*
 * Builds MetaClientSignInController objects for Dagger from five providers: MetaClient,
 * SharedPreferences, KeystoreCryptor, AccountOperations and Users. get resolves all of them and
 * passes the values through newInstance to the controller's constructor, so both paths share one
 * argument order.
 */
package com.ralrizo.viivo.account;

import android.content.SharedPreferences;

import com.ralrizo.metaclient.MetaClient;
import com.ralrizo.viivo.metaclient.AccountOperations;
import com.ralrizo.viivo.metaclient.Users;
import com.ralrizo.viivo.persistence.KeystoreCryptor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetaClientSignInController_Factory implements Factory<MetaClientSignInController> {
  /**
   * Each field keeps one provider for the whole life of the factory, and a provider is resolved
   * only when get runs.
   */
  private final Provider<MetaClient> metaClientProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<KeystoreCryptor> cryptorProvider;

  private final Provider<AccountOperations> accountOperationsProvider;

  private final Provider<Users> usersProvider;

  public MetaClientSignInController_Factory(Provider<MetaClient> metaClientProvider,
      Provider<SharedPreferences> preferencesProvider, Provider<KeystoreCryptor> cryptorProvider,
      Provider<AccountOperations> accountOperationsProvider, Provider<Users> usersProvider) {
    this.metaClientProvider = metaClientProvider;
    this.preferencesProvider = preferencesProvider;
    this.cryptorProvider = cryptorProvider;
    this.accountOperationsProvider = accountOperationsProvider;
    this.usersProvider = usersProvider;
  }

  @Override
  public MetaClientSignInController get() {
    // Providers are resolved left to right, from metaClient through users. If one throws, no
    // controller is built and the providers after it are not asked.
    return newInstance(metaClientProvider.get(), preferencesProvider.get(), cryptorProvider.get(), accountOperationsProvider.get(), usersProvider.get());
  }

  public static MetaClientSignInController_Factory create(
      Provider<MetaClient> metaClientProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<KeystoreCryptor> cryptorProvider,
      Provider<AccountOperations> accountOperationsProvider, Provider<Users> usersProvider) {
    // A new factory is returned for each set of providers, since these providers are the factory's
    // only state.
    return new MetaClientSignInController_Factory(metaClientProvider, preferencesProvider, cryptorProvider, accountOperationsProvider, usersProvider);
  }

  /**
   * Takes resolved values in the same order that get passes them, so a caller with ready
   * dependencies can build the controller without providers.
   */
  public static MetaClientSignInController newInstance(MetaClient metaClient,
      SharedPreferences preferences, KeystoreCryptor cryptor,
      AccountOperations accountOperations, Users users) {
    return new MetaClientSignInController(metaClient, preferences, cryptor, accountOperations, users);
  }
}
