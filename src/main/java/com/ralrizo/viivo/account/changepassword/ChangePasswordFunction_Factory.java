/*
 * Creates ChangePasswordFunction objects from a Users instance and a SignInController, each
 * fetched from its provider at the moment get runs. The create method wraps the providers. The
 * newInstance method is the direct constructor path, and get also uses it.
 */
package com.ralrizo.viivo.account.changepassword;

import com.ralrizo.viivo.account.SignInController;
import com.ralrizo.viivo.metaclient.Users;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePasswordFunction_Factory implements Factory<ChangePasswordFunction> {
  private final Provider<Users> usersProvider;

  private final Provider<SignInController> controllerProvider;

  public ChangePasswordFunction_Factory(Provider<Users> usersProvider,
      Provider<SignInController> controllerProvider) {
    this.usersProvider = usersProvider;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public ChangePasswordFunction get() {
    // Queries users before controller, in argument order, on every call; this factory keeps no
    // built object between calls.
    return newInstance(usersProvider.get(), controllerProvider.get());
  }

  public static ChangePasswordFunction_Factory create(Provider<Users> usersProvider,
      Provider<SignInController> controllerProvider) {
    return new ChangePasswordFunction_Factory(usersProvider, controllerProvider);
  }

  public static ChangePasswordFunction newInstance(Users users, SignInController controller) {
    return new ChangePasswordFunction(users, controller);
  }
}
