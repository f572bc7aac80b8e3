/*
 * Produces a PrivateKeysPresenter through the companion of PrivateKeysActivityModule, combining
 * the activity, a PrivateKeyManager and a ContentResolver. get() resolves the three providers in
 * order on each call and passes them to the static method. That method delegates to the companion
 * and throws NullPointerException if the companion returns null. create() wraps the providers into
 * a factory, while the static provide method serves callers that already hold the three objects.
 */
package com.ralrizo.viivo.certificates;

import android.content.ContentResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrivateKeysActivityModule_Companion_ProvidePrivateKeysPresenter$app_regularPlayStoreReleaseFactory implements Factory<PrivateKeysPresenter> {
  /**
   * The activity comes from a provider, so the presenter receives whichever PrivateKeysActivity
   * the provider yields at the time get() runs.
   */
  private final Provider<PrivateKeysActivity> activityProvider;

  private final Provider<PrivateKeyManager> managerProvider;

  private final Provider<ContentResolver> resolverProvider;

  public PrivateKeysActivityModule_Companion_ProvidePrivateKeysPresenter$app_regularPlayStoreReleaseFactory(
      Provider<PrivateKeysActivity> activityProvider,
      Provider<PrivateKeyManager> managerProvider, Provider<ContentResolver> resolverProvider) {
    this.activityProvider = activityProvider;
    this.managerProvider = managerProvider;
    this.resolverProvider = resolverProvider;
  }

  @Override
  public PrivateKeysPresenter get() {
    return providePrivateKeysPresenter$app_regularPlayStoreRelease(activityProvider.get(), managerProvider.get(), resolverProvider.get());
  }

  public static PrivateKeysActivityModule_Companion_ProvidePrivateKeysPresenter$app_regularPlayStoreReleaseFactory create(
      Provider<PrivateKeysActivity> activityProvider,
      Provider<PrivateKeyManager> managerProvider, Provider<ContentResolver> resolverProvider) {
    return new PrivateKeysActivityModule_Companion_ProvidePrivateKeysPresenter$app_regularPlayStoreReleaseFactory(activityProvider, managerProvider, resolverProvider);
  }

  public static PrivateKeysPresenter providePrivateKeysPresenter$app_regularPlayStoreRelease(
      PrivateKeysActivity activity, PrivateKeyManager manager, ContentResolver resolver) {
    return Preconditions.checkNotNull(PrivateKeysActivityModule.Companion.providePrivateKeysPresenter$app_regularPlayStoreRelease(activity, manager, resolver), "Cannot return null from a non-@Nullable @Provides method");
  }
}
