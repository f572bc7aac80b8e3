package com.ralrizo.viivo;

import com.ralrizo.viivo.app.PerActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributePrivateKeysActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributePrivateKeysActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PrivateKeysActivitySubcomponent.Factory builder);

  @PerActivity
  public interface PrivateKeysActivitySubcomponent extends AndroidInjector {
    @Override
    void inject(Object instance);

    interface Factory extends AndroidInjector.Factory {
      @Override
      AndroidInjector create(Object instance);
    }
  }
}
