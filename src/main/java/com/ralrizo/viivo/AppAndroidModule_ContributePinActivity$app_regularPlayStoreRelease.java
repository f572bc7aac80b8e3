/*
 * Gives PinActivity its own AndroidInjector subcomponent. The subcomponent's Factory is bound as
 * the AndroidInjector.Factory through the abstract method.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.account.pin.PinActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributePinActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributePinActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PinActivitySubcomponent.Factory builder);

  public interface PinActivitySubcomponent extends AndroidInjector<PinActivity> {
    interface Factory extends AndroidInjector.Factory<PinActivity> {
    }
  }
}
