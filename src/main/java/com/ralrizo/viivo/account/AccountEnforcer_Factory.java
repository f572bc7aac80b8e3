/*
 * Creates an AccountEnforcer for Dagger from the Users object given by its provider. The factory
 * stores only that provider.
 */
package com.ralrizo.viivo.account;

import com.ralrizo.viivo.metaclient.Users;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountEnforcer_Factory implements Factory<AccountEnforcer> {
  private final Provider<Users> usersProvider;

  public AccountEnforcer_Factory(Provider<Users> usersProvider) {
    this.usersProvider = usersProvider;
  }

  @Override
  public AccountEnforcer get() {
    return newInstance(usersProvider.get());
  }

  public static AccountEnforcer_Factory create(Provider<Users> usersProvider) {
    return new AccountEnforcer_Factory(usersProvider);
  }

  /**
   * Builds the enforcer from a Users value the caller already has, skipping the provider.
   */
  public static AccountEnforcer newInstance(Users users) {
    return new AccountEnforcer(users);
  }
}
