/*
 * Builds RecoverPasswordFunction objects from an AccountOperations provider. get() resolves the
 * provider and passes the result to newInstance, which is the only place here that calls the
 * constructor. create() wraps a provider into a factory that holds nothing else.
 */
package com.ralrizo.viivo.account.recovery;

import com.ralrizo.viivo.metaclient.AccountOperations;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecoverPasswordFunction_Factory implements Factory<RecoverPasswordFunction> {
  private final Provider<AccountOperations> accountOperationsProvider;

  public RecoverPasswordFunction_Factory(Provider<AccountOperations> accountOperationsProvider) {
    this.accountOperationsProvider = accountOperationsProvider;
  }

  @Override
  public RecoverPasswordFunction get() {
    // The provider is queried on every call, so whether functions share an AccountOperations
    // depends only on the provider's scope.
    return newInstance(accountOperationsProvider.get());
  }

  public static RecoverPasswordFunction_Factory create(
      Provider<AccountOperations> accountOperationsProvider) {
    return new RecoverPasswordFunction_Factory(accountOperationsProvider);
  }

  public static RecoverPasswordFunction newInstance(AccountOperations accountOperations) {
    return new RecoverPasswordFunction(accountOperations);
  }
}
