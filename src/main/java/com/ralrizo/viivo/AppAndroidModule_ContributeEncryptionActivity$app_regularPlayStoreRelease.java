/*
 * Registers an AndroidInjector subcomponent for EncryptionActivity, annotated @PerActivity. Its
 * Factory is passed to the abstract binding method, which returns it as AndroidInjector.Factory.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.app.PerActivity;
import com.ralrizo.viivo.encryption.EncryptionActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeEncryptionActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeEncryptionActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      EncryptionActivitySubcomponent.Factory builder);

  @PerActivity
  public interface EncryptionActivitySubcomponent extends AndroidInjector<EncryptionActivity> {
    interface Factory extends AndroidInjector.Factory<EncryptionActivity> {
    }
  }
}
