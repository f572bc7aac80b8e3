/*
 * Declares an AndroidInjector subcomponent for MigrateActivity and an abstract binding that
 * returns its Factory as the activity's injector factory.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.account.migrate.MigrateActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeMigrateActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeMigrateActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MigrateActivitySubcomponent.Factory builder);

  public interface MigrateActivitySubcomponent extends AndroidInjector<MigrateActivity> {
    interface Factory extends AndroidInjector.Factory<MigrateActivity> {
    }
  }
}
