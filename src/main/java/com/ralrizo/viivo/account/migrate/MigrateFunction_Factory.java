/*
 * Builds MigrateFunction objects from an AccountOperations taken from its provider each time get
 * runs. The create method wraps the provider, and newInstance is the direct constructor path that
 * get delegates to.
 */
package com.ralrizo.viivo.account.migrate;

import com.ralrizo.viivo.metaclient.AccountOperations;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MigrateFunction_Factory implements Factory<MigrateFunction> {
  private final Provider<AccountOperations> accountOperationsProvider;

  public MigrateFunction_Factory(Provider<AccountOperations> accountOperationsProvider) {
    this.accountOperationsProvider = accountOperationsProvider;
  }

  @Override
  public MigrateFunction get() {
    // No built object is stored, so each call asks the provider again.
    return newInstance(accountOperationsProvider.get());
  }

  public static MigrateFunction_Factory create(
      Provider<AccountOperations> accountOperationsProvider) {
    return new MigrateFunction_Factory(accountOperationsProvider);
  }

  public static MigrateFunction newInstance(AccountOperations accountOperations) {
    return new MigrateFunction(accountOperations);
  }
}
