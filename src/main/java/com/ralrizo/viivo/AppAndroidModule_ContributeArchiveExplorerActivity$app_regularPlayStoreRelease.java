/*
 * Ties ArchiveExplorerActivity to its injector subcomponent, which carries @PerActivity. The
 * abstract method takes that subcomponent's factory as an AndroidInjector.Factory, and the private
 * constructor keeps the holder class from being instantiated.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.app.PerActivity;
import com.ralrizo.viivo.archive.ArchiveExplorerActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeArchiveExplorerActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeArchiveExplorerActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ArchiveExplorerActivitySubcomponent.Factory builder);

  @PerActivity
  public interface ArchiveExplorerActivitySubcomponent extends AndroidInjector<ArchiveExplorerActivity> {
    interface Factory extends AndroidInjector.Factory<ArchiveExplorerActivity> {
    }
  }
}
