package com.ralrizo.viivo;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeAssetListActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeAssetListActivity$app_regularPlayStoreRelease() {}

  /**
   * Binds the AssetListActivity subcomponent's factory as the AndroidInjector.Factory Dagger uses
   * to inject that type.
   */
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AssetListActivitySubcomponent.Factory builder);

  public interface AssetListActivitySubcomponent extends AndroidInjector {
    @Override
    void inject(Object instance);

    interface Factory extends AndroidInjector.Factory {
      @Override
      AndroidInjector create(Object instance);
    }
  }
}
