/*
 * Declares the Dagger binding that gives CertificateInfoActivity an injector subcomponent of its
 * own. The nested Factory builds that subcomponent, and the abstract method hands it to the
 * Android injection machinery as the factory for that activity type.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.certificates.CertificateInfoActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeCertificateInfoActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeCertificateInfoActivity$app_regularPlayStoreRelease() {}

  /**
   * Binds the CertificateInfoActivity subcomponent's factory as the AndroidInjector.Factory Dagger uses to
   * inject that type.
   */
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CertificateInfoActivitySubcomponent.Factory builder);

  public interface CertificateInfoActivitySubcomponent extends AndroidInjector<CertificateInfoActivity> {
    interface Factory extends AndroidInjector.Factory<CertificateInfoActivity> {
    }
  }
}
