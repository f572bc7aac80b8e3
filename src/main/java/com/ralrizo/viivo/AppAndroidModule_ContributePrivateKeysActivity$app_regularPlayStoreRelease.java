/*
 * Binds PrivateKeysActivity to an injector subcomponent marked @PerActivity. The abstract method
 * takes the subcomponent's Factory and returns it as an AndroidInjector.Factory, and the class
 * itself cannot be instantiated.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.app.PerActivity;
import com.ralrizo.viivo.certificates.PrivateKeysActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributePrivateKeysActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributePrivateKeysActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PrivateKeysActivitySubcomponent.Factory builder);

  @PerActivity
  public interface PrivateKeysActivitySubcomponent extends AndroidInjector<PrivateKeysActivity> {
    interface Factory extends AndroidInjector.Factory<PrivateKeysActivity> {
    }
  }
}
