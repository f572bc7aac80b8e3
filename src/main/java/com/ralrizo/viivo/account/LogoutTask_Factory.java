/*
 * Produces LogoutTask objects for Dagger by resolving a Context, an AccountOperations and a
 * WorkManager from their providers and passing them, in that order, to the LogoutTask constructor.
 */
package com.ralrizo.viivo.account;

import android.content.Context;

import androidx.work.WorkManager;

import com.ralrizo.viivo.metaclient.AccountOperations;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogoutTask_Factory implements Factory<LogoutTask> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountOperations> accountOperationsProvider;

  private final Provider<WorkManager> workManagerProvider;

  public LogoutTask_Factory(Provider<Context> contextProvider,
      Provider<AccountOperations> accountOperationsProvider,
      Provider<WorkManager> workManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountOperationsProvider = accountOperationsProvider;
    this.workManagerProvider = workManagerProvider;
  }

  @Override
  public LogoutTask get() {
    // All three providers are resolved on every get, so each call builds a new LogoutTask unless a
    // provider itself returns shared objects.
    return newInstance(contextProvider.get(), accountOperationsProvider.get(), workManagerProvider.get());
  }

  public static LogoutTask_Factory create(Provider<Context> contextProvider,
      Provider<AccountOperations> accountOperationsProvider,
      Provider<WorkManager> workManagerProvider) {
    return new LogoutTask_Factory(contextProvider, accountOperationsProvider, workManagerProvider);
  }

  /**
   * Direct constructor path for callers that already hold the three values; the argument order
   * must match the LogoutTask constructor.
   */
  public static LogoutTask newInstance(Context context, AccountOperations accountOperations,
      WorkManager workManager) {
    return new LogoutTask(context, accountOperations, workManager);
  }
}
