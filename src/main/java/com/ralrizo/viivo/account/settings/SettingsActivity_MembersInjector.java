/*
 * Fills the injectable fields of a SettingsActivity after the object exists, not through its
 * constructor. injectMembers first sets the android injector and fragment factory through
 * AppActivity_MembersInjector's static helpers, then sets the users field itself. create() stores
 * the three providers, and every injectMembers call reads each provider anew.
 */
package com.ralrizo.viivo.account.settings;

import com.ralrizo.viivo.app.AppActivity_MembersInjector;
import com.ralrizo.viivo.app.AppFragmentFactory;
import com.ralrizo.viivo.metaclient.Users;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<AppFragmentFactory> fragmentFactoryProvider;

  private final Provider<Users> usersProvider;

  public SettingsActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<Users> usersProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.fragmentFactoryProvider = fragmentFactoryProvider;
    this.usersProvider = usersProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<Users> usersProvider) {
    return new SettingsActivity_MembersInjector(
        androidInjectorProvider, fragmentFactoryProvider, usersProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // The two inherited fields are filled by the parent activity's injector helpers, so changes to
    // how they are set belong there; only users is written by this class.
    AppActivity_MembersInjector.injectAndroidInjector(
        instance, androidInjectorProvider.get());
    AppActivity_MembersInjector.injectFragmentFactory(
        instance, fragmentFactoryProvider.get());
    injectUsers(instance, usersProvider.get());
  }

  /**
   * Static so the field can be set with a concrete Users value; it assigns without a null check,
   * so passing null leaves users null.
   */
  public static void injectUsers(SettingsActivity instance, Users users) {
    instance.users = users;
  }
}
