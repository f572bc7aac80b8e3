/*
 * Exposes the FirebaseCrashlytics instance returned by AnalyticsModule.Companion as a Dagger
 * Factory. Each get() calls the companion method again through the static helper, so whether the
 * same Crashlytics object comes back depends on that method. The helper throws a
 * NullPointerException with the given message if the module returns null.
 */
package com.ralrizo.viivo.analytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalyticsModule_Companion_ProvideCrashlytics$app_regularPlayStoreReleaseFactory implements Factory<FirebaseCrashlytics> {
  @Override
  public FirebaseCrashlytics get() {
    return provideCrashlytics$app_regularPlayStoreRelease();
  }

  public static AnalyticsModule_Companion_ProvideCrashlytics$app_regularPlayStoreReleaseFactory create() {
    // The factory has no state, so one instance, created when InstanceHolder is first loaded,
    // serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseCrashlytics provideCrashlytics$app_regularPlayStoreRelease() {
    return Preconditions.checkNotNull(AnalyticsModule.Companion.provideCrashlytics$app_regularPlayStoreRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final AnalyticsModule_Companion_ProvideCrashlytics$app_regularPlayStoreReleaseFactory INSTANCE = new AnalyticsModule_Companion_ProvideCrashlytics$app_regularPlayStoreReleaseFactory();
  }
}
