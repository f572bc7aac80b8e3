/*
 * Creates AppWorkerFactory objects from a map that keys ListenableWorker subclasses to providers
 * of ChildWorkerFactory. get() resolves the whole map from a single provider and hands it to
 * newInstance. The AppWorkerFactory therefore receives the map itself, with its per-worker
 * providers still unresolved until it calls them.
 */
package com.ralrizo.viivo.sync;

import androidx.work.ListenableWorker;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class AppWorkerFactory_Factory implements Factory<AppWorkerFactory> {
  private final Provider<Map<Class<? extends ListenableWorker>, Provider<ChildWorkerFactory>>> creatorsProvider;

  public AppWorkerFactory_Factory(
      Provider<Map<Class<? extends ListenableWorker>, Provider<ChildWorkerFactory>>> creatorsProvider) {
    this.creatorsProvider = creatorsProvider;
  }

  @Override
  public AppWorkerFactory get() {
    return newInstance(creatorsProvider.get());
  }

  public static AppWorkerFactory_Factory create(
      Provider<Map<Class<? extends ListenableWorker>, Provider<ChildWorkerFactory>>> creatorsProvider) {
    return new AppWorkerFactory_Factory(creatorsProvider);
  }

  public static AppWorkerFactory newInstance(
      Map<Class<? extends ListenableWorker>, Provider<ChildWorkerFactory>> creators) {
    return new AppWorkerFactory(creators);
  }
}
