/*
 * Links SmartcryptContentProvider, a content provider rather than an activity, to an
 * AndroidInjector subcomponent. The abstract method exposes the subcomponent's factory as a plain
 * AndroidInjector.Factory.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.files.SmartcryptContentProvider;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeContentProvider$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeContentProvider$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SmartcryptContentProviderSubcomponent.Factory builder);

  public interface SmartcryptContentProviderSubcomponent extends AndroidInjector<SmartcryptContentProvider> {
    interface Factory extends AndroidInjector.Factory<SmartcryptContentProvider> {
    }
  }
}
