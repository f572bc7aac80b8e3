/*
 * Supplies LogUploadFragment with a FirebaseCrashlytics handle. get() asks the provider for one on
 * each call and passes it to newInstance, which calls the constructor. create() wraps a provider
 * into a new factory.
 */
package com.ralrizo.viivo.account.settings;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogUploadFragment_Factory implements Factory<LogUploadFragment> {

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  public LogUploadFragment_Factory(Provider<FirebaseCrashlytics> crashlyticsProvider) {
    this.crashlyticsProvider = crashlyticsProvider;
  }

  @Override
  public LogUploadFragment get() {
    // No caching happens here; any sharing of the Crashlytics instance depends on the provider.
    return newInstance(crashlyticsProvider.get());
  }

  public static LogUploadFragment_Factory create(
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    return new LogUploadFragment_Factory(crashlyticsProvider);
  }

  public static LogUploadFragment newInstance(FirebaseCrashlytics crashlytics) {
    return new LogUploadFragment(crashlytics);
  }
}
