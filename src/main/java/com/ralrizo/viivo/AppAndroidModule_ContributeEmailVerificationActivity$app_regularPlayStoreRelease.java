/*
 * Declares the injector subcomponent for EmailVerificationActivity and a binding that offers its
 * Factory as a generic AndroidInjector.Factory. The private constructor blocks instantiation of
 * the holder class.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.account.verification.EmailVerificationActivity;

import dagger.android.AndroidInjector;

public abstract class AppAndroidModule_ContributeEmailVerificationActivity$app_regularPlayStoreRelease {
  private AppAndroidModule_ContributeEmailVerificationActivity$app_regularPlayStoreRelease() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      EmailVerificationActivitySubcomponent.Factory builder);

  public interface EmailVerificationActivitySubcomponent extends AndroidInjector<EmailVerificationActivity> {
    interface Factory extends AndroidInjector.Factory<EmailVerificationActivity> {
    }
  }
}
