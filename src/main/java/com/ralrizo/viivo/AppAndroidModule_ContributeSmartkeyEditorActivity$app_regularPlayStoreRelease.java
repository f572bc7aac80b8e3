/*
 * Registers the AndroidInjector subcomponent for SmartkeyEditorActivity. The abstract method binds
 * its Factory as an AndroidInjector.Factory for that activity type.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.contacts.SmartkeyEditorActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeSmartkeyEditorActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeSmartkeyEditorActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SmartkeyEditorActivitySubcomponent.Factory builder);

  public interface SmartkeyEditorActivitySubcomponent extends AndroidInjector<SmartkeyEditorActivity> {
    interface Factory extends AndroidInjector.Factory<SmartkeyEditorActivity> {
    }
  }
}
