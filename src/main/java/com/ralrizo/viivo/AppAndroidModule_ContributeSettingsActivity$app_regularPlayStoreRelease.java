/*
 * Links SettingsActivity to an injector subcomponent, binding that subcomponent's Factory as the
 * factory that injects the activity.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.account.settings.SettingsActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeSettingsActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeSettingsActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SettingsActivitySubcomponent.Factory builder);

  public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {
    interface Factory extends AndroidInjector.Factory<SettingsActivity> {
    }
  }
}
