/*
 * Builds MetaClientSyncTask objects from six dependencies: a Context, a MetaClient,
 * MetaClientStorage, FirebaseCrashlytics, a NotificationManager and Users. Each comes from its own
 * provider, captured in the constructor. get() resolves them all in the constructor's parameter
 * order and passes them to newInstance. create() is the entry point for wiring the factory into
 * the graph, while newInstance() constructs a task directly from values already resolved.
 */
package com.ralrizo.viivo.sync;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrizo.metaclient.MetaClient;
import com.ralrizo.viivo.metaclient.Users;
import com.ralrizo.viivo.persistence.MetaClientStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetaClientSyncTask_Factory implements Factory<MetaClientSyncTask> {
  private final Provider<Context> contextProvider;

  private final Provider<MetaClient> metaClientProvider;

  private final Provider<MetaClientStorage> metaClientStorageProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<Users> usersProvider;

  public MetaClientSyncTask_Factory(Provider<Context> contextProvider,
      Provider<MetaClient> metaClientProvider,
      Provider<MetaClientStorage> metaClientStorageProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<NotificationManager> notificationManagerProvider, Provider<Users> usersProvider) {
    this.contextProvider = contextProvider;
    this.metaClientProvider = metaClientProvider;
    this.metaClientStorageProvider = metaClientStorageProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.usersProvider = usersProvider;
  }

  @Override
  public MetaClientSyncTask get() {
    // All six providers are queried on every call, in the order Context, MetaClient,
    // MetaClientStorage, FirebaseCrashlytics, NotificationManager, Users, and a new task is
    // returned each time. Whether the dependencies behind successive tasks are shared depends on
    // each provider's scope.
    return newInstance(contextProvider.get(), metaClientProvider.get(), metaClientStorageProvider.get(), crashlyticsProvider.get(), notificationManagerProvider.get(), usersProvider.get());
  }

  public static MetaClientSyncTask_Factory create(Provider<Context> contextProvider,
      Provider<MetaClient> metaClientProvider,
      Provider<MetaClientStorage> metaClientStorageProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<NotificationManager> notificationManagerProvider, Provider<Users> usersProvider) {
    return new MetaClientSyncTask_Factory(contextProvider, metaClientProvider, metaClientStorageProvider, crashlyticsProvider, notificationManagerProvider, usersProvider);
  }

  /**
   * Lets callers bypass the providers when they already hold all six dependencies. Arguments are
   * forwarded unchanged and unchecked.
   */
  public static MetaClientSyncTask newInstance(Context context, MetaClient metaClient,
      MetaClientStorage metaClientStorage, FirebaseCrashlytics crashlytics,
      NotificationManager notificationManager, Users users) {
    return new MetaClientSyncTask(context, metaClient, metaClientStorage, crashlytics, notificationManager, users);
  }
}
