/*
 * Builds ExitingGlobalExceptionHandler objects from a Context: get() resolves the Context provider
 * and hands the result to newInstance, while create and newInstance let callers build the factory
 * or the handler directly.
 */
package com.ralrizo.viivo.metaclient;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExitingGlobalExceptionHandler_Factory implements Factory<ExitingGlobalExceptionHandler> {
  private final Provider<Context> contextProvider;

  public ExitingGlobalExceptionHandler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ExitingGlobalExceptionHandler get() {
    // Each call constructs a new handler.
    return newInstance(contextProvider.get());
  }

  public static ExitingGlobalExceptionHandler_Factory create(Provider<Context> contextProvider) {
    return new ExitingGlobalExceptionHandler_Factory(contextProvider);
  }

  public static ExitingGlobalExceptionHandler newInstance(Context context) {
    return new ExitingGlobalExceptionHandler(context);
  }
}
