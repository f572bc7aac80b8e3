/*
 * Binds the AssetListActivity subcomponent factory as the AndroidInjector.Factory for that
 * activity. The holder class has only a private constructor and is never instantiated.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.encryption.AssetListActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeAssetListActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeAssetListActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AssetListActivitySubcomponent.Factory builder);

  public interface AssetListActivitySubcomponent extends AndroidInjector<AssetListActivity> {
    interface Factory extends AndroidInjector.Factory<AssetListActivity> {
    }
  }
}
