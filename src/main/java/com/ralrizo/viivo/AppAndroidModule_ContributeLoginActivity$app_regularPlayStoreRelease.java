/*
 * Connects LoginActivity to an AndroidInjector subcomponent whose Factory is bound, through the
 * abstract method, as that activity's injector factory.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.account.login.LoginActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeLoginActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeLoginActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      LoginActivitySubcomponent.Factory builder);

  public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {
    interface Factory extends AndroidInjector.Factory<LoginActivity> {
    }
  }
}
