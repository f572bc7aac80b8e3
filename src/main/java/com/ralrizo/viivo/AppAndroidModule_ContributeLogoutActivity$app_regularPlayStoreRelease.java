/*
 * Supplies the injector subcomponent for LogoutActivity and binds its Factory as the
 * AndroidInjector.Factory used to inject it. Nothing can instantiate this holder.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.account.LogoutActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeLogoutActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeLogoutActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      LogoutActivitySubcomponent.Factory builder);

  public interface LogoutActivitySubcomponent extends AndroidInjector<LogoutActivity> {
    interface Factory extends AndroidInjector.Factory<LogoutActivity> {
    }
  }
}
