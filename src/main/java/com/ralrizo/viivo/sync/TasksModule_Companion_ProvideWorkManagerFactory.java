/*
 * Exposes provideWorkManager from TasksModule.Companion as a factory of WorkManager, resolving the
 * Context from the held provider on each get().
 */
package com.ralrizo.viivo.sync;

import android.content.Context;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TasksModule_Companion_ProvideWorkManagerFactory implements Factory<WorkManager> {
  private final Provider<Context> contextProvider;

  public TasksModule_Companion_ProvideWorkManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkManager get() {
    return provideWorkManager(contextProvider.get());
  }

  public static TasksModule_Companion_ProvideWorkManagerFactory create(
      Provider<Context> contextProvider) {
    return new TasksModule_Companion_ProvideWorkManagerFactory(contextProvider);
  }

  public static WorkManager provideWorkManager(Context context) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the companion
    // method returns null, because the binding is not marked @Nullable.
    return Preconditions.checkNotNull(TasksModule.Companion.provideWorkManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
