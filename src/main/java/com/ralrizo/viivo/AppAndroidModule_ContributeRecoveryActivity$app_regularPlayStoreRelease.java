package com.ralrizo.viivo;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeRecoveryActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeRecoveryActivity$app_regularPlayStoreRelease() {}

  /**
   * Binds the RecoveryActivity subcomponent's factory as the AndroidInjector.Factory Dagger uses
   * to inject that type.
   */
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      RecoveryActivitySubcomponent.Factory builder);

  public interface RecoveryActivitySubcomponent extends AndroidInjector {
    @Override
    void inject(Object instance);

    interface Factory extends AndroidInjector.Factory {
      @Override
      AndroidInjector create(Object instance);
    }
  }
}
