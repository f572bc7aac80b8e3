/*
 * Exposes the Timber.Tree returned by AnalyticsModule.Companion's console-tree method as a Dagger
 * Factory. get() delegates to the static method, which calls the companion and throws
 * NullPointerException with the given message if it returns null. create() returns one shared
 * factory held in InstanceHolder.
 */
package com.ralrizo.viivo.analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import timber.log.Timber;

public final class AnalyticsModule_Companion_ProvideConsoleTree$app_regularPlayStoreReleaseFactory implements Factory<Timber.Tree> {
  @Override
  public Timber.Tree get() {
    return provideConsoleTree$app_regularPlayStoreRelease();
  }

  public static AnalyticsModule_Companion_ProvideConsoleTree$app_regularPlayStoreReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Timber.Tree provideConsoleTree$app_regularPlayStoreRelease() {
    return Preconditions.checkNotNull(AnalyticsModule.Companion.provideConsoleTree$app_regularPlayStoreRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The holder class is initialised only on first use of create(), which gives lazy, thread-safe
   * creation of the single factory through class initialisation.
   */
  private static final class InstanceHolder {
    private static final AnalyticsModule_Companion_ProvideConsoleTree$app_regularPlayStoreReleaseFactory INSTANCE = new AnalyticsModule_Companion_ProvideConsoleTree$app_regularPlayStoreReleaseFactory();
  }
}
