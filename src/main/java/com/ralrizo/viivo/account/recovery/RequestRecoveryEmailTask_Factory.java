/*
 * Creates RequestRecoveryEmailTask objects from two providers, AccountOperations and Users. get()
 * resolves both providers on each call and forwards them to newInstance, which invokes the
 * constructor. create() wraps the providers into a factory that holds only those two references.
 */
package com.ralrizo.viivo.account.recovery;

import com.ralrizo.viivo.metaclient.AccountOperations;
import com.ralrizo.viivo.metaclient.Users;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestRecoveryEmailTask_Factory implements Factory<RequestRecoveryEmailTask> {
  private final Provider<AccountOperations> accountOperationsProvider;

  private final Provider<Users> usersProvider;

  public RequestRecoveryEmailTask_Factory(
      Provider<AccountOperations> accountOperationsProvider, Provider<Users> usersProvider) {
    this.accountOperationsProvider = accountOperationsProvider;
    this.usersProvider = usersProvider;
  }

  @Override
  public RequestRecoveryEmailTask get() {
    // Both providers are queried on every get(), so tasks share dependencies only if the providers
    // themselves return shared instances.
    return newInstance(accountOperationsProvider.get(), usersProvider.get());
  }

  public static RequestRecoveryEmailTask_Factory create(
      Provider<AccountOperations> accountOperationsProvider, Provider<Users> usersProvider) {
    return new RequestRecoveryEmailTask_Factory(accountOperationsProvider, usersProvider);
  }

  public static RequestRecoveryEmailTask newInstance(
      AccountOperations accountOperations, Users users) {
    return new RequestRecoveryEmailTask(accountOperations, users);
  }
}
