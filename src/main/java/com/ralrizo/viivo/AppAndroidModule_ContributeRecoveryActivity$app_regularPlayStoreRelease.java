/*
 * Declares the AndroidInjector subcomponent for RecoveryActivity. Its Factory is exposed as an
 * AndroidInjector.Factory by the abstract binding method.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.account.recovery.RecoveryActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeRecoveryActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeRecoveryActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      RecoveryActivitySubcomponent.Factory builder);

  public interface RecoveryActivitySubcomponent extends AndroidInjector<RecoveryActivity> {
    interface Factory extends AndroidInjector.Factory<RecoveryActivity> {
    }
  }
}
