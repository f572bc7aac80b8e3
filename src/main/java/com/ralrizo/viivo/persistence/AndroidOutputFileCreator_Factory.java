/*
 * Builds AndroidOutputFileCreator objects from an Android Context drawn from the held provider.
 * get() resolves the Context and delegates to newInstance, which can also be called directly when
 * a Context is already in hand.
 */
package com.ralrizo.viivo.persistence;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AndroidOutputFileCreator_Factory implements Factory<AndroidOutputFileCreator> {
  private final Provider<Context> contextProvider;

  public AndroidOutputFileCreator_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidOutputFileCreator get() {
    // A new creator is returned per call, and no instance is kept here.
    return newInstance(contextProvider.get());
  }

  public static AndroidOutputFileCreator_Factory create(Provider<Context> contextProvider) {
    return new AndroidOutputFileCreator_Factory(contextProvider);
  }

  public static AndroidOutputFileCreator newInstance(Context context) {
    return new AndroidOutputFileCreator(context);
  }
}
