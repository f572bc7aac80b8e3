/*
 * Fills the injectable fields of an already constructed LoginActivity. injectMembers first sets
 * the two members shared with the base activity through AppActivity_MembersInjector, then the
 * activity's own users field. Each provider is read exactly once per injectMembers call, so the
 * activity holds whatever objects those providers returned at that moment.
 */
package com.ralrizo.viivo.account.login;

import com.ralrizo.viivo.app.AppActivity_MembersInjector;
import com.ralrizo.viivo.app.AppFragmentFactory;
import com.ralrizo.viivo.metaclient.Users;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<AppFragmentFactory> fragmentFactoryProvider;

  private final Provider<Users> usersProvider;

  public LoginActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider, Provider<Users> usersProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.fragmentFactoryProvider = fragmentFactoryProvider;
    this.usersProvider = usersProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider, Provider<Users> usersProvider) {
    return new LoginActivity_MembersInjector(androidInjectorProvider, fragmentFactoryProvider, usersProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Base-activity members are set through the shared AppActivity_MembersInjector helpers, the
    // same calls the MigrateActivity and PinActivity injectors make, before any
    // LoginActivity-specific field.
    AppActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    AppActivity_MembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
    injectUsers(instance, usersProvider.get());
  }

  /**
   * Assigns the field directly, so users must be visible from this package; being static, it can
   * be called without an injector instance.
   */
  public static void injectUsers(LoginActivity instance, Users users) {
    instance.users = users;
  }
}
