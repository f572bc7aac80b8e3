/*
 * Binds MainActivity, from this same package, to an AndroidInjector subcomponent through the
 * Factory the abstract method takes.
 */
package com.ralrizo.viivo;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeMainActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeMainActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MainActivitySubcomponent.Factory builder);

  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    interface Factory extends AndroidInjector.Factory<MainActivity> {
    }
  }
}
