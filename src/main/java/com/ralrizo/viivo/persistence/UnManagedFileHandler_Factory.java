/*
 * Builds UnManagedFileHandler objects from a ContentResolver and a kotlinx CoroutineDispatcher,
 * both supplied through providers held in final fields. get() resolves them in that order and
 * hands them to newInstance, which constructs one new handler per call.
 */
package com.ralrizo.viivo.persistence;

import android.content.ContentResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class UnManagedFileHandler_Factory implements Factory<UnManagedFileHandler> {
  private final Provider<ContentResolver> resolverProvider;

  /**
   * Supplies the dispatcher passed to the handler as its io argument.
   */
  private final Provider<CoroutineDispatcher> ioProvider;

  public UnManagedFileHandler_Factory(Provider<ContentResolver> resolverProvider,
      Provider<CoroutineDispatcher> ioProvider) {
    this.resolverProvider = resolverProvider;
    this.ioProvider = ioProvider;
  }

  @Override
  public UnManagedFileHandler get() {
    return newInstance(resolverProvider.get(), ioProvider.get());
  }

  public static UnManagedFileHandler_Factory create(Provider<ContentResolver> resolverProvider,
      Provider<CoroutineDispatcher> ioProvider) {
    return new UnManagedFileHandler_Factory(resolverProvider, ioProvider);
  }

  public static UnManagedFileHandler newInstance(ContentResolver resolver,
      CoroutineDispatcher io) {
    return new UnManagedFileHandler(resolver, io);
  }
}
