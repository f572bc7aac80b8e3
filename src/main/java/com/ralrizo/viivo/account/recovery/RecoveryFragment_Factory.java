/*
 * Supplies RecoveryFragment objects with three constructor dependencies: a
 * Single.OnSubscribe<Void>, a Func1 that maps a String to a ResultOrException of String or
 * MetaClientException, and a listener. get() resolves each provider and passes the results to
 * newInstance, which calls the constructor. create() builds a factory from the same three
 * providers and keeps no other state.
 */
package com.ralrizo.viivo.account.recovery;

import com.ralrizo.metaclient.MetaClientException;
import com.ralrizo.viivo.common.ResultOrException;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Single;
import rx.functions.Func1;

public final class RecoveryFragment_Factory implements Factory<RecoveryFragment> {
  private final Provider<Single.OnSubscribe<Void>> requestEmailTaskProvider;

  private final Provider<Func1<String, ResultOrException<String, MetaClientException>>> recoverPasswordFunctionProvider;

  private final Provider<RecoveryFragment.Listener> listenerProvider;

  public RecoveryFragment_Factory(
      Provider<Single.OnSubscribe<Void>> requestEmailTaskProvider,
      Provider<Func1<String, ResultOrException<String, MetaClientException>>> recoverPasswordFunctionProvider,
      Provider<RecoveryFragment.Listener> listenerProvider) {
    this.requestEmailTaskProvider = requestEmailTaskProvider;
    this.recoverPasswordFunctionProvider = recoverPasswordFunctionProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public RecoveryFragment get() {
    // Providers are read in constructor-argument order on every call, so each fragment receives
    // whatever the providers yield at that moment; this factory caches nothing.
    return newInstance(
        requestEmailTaskProvider.get(),
        recoverPasswordFunctionProvider.get(),
        listenerProvider.get());
  }

  public static RecoveryFragment_Factory create(
      Provider<Single.OnSubscribe<Void>> requestEmailTaskProvider,
      Provider<Func1<String, ResultOrException<String, MetaClientException>>> recoverPasswordFunctionProvider,
      Provider<RecoveryFragment.Listener> listenerProvider) {
    return new RecoveryFragment_Factory(
        requestEmailTaskProvider, recoverPasswordFunctionProvider, listenerProvider);
  }

  /**
   * Static so a caller that already holds concrete dependencies can build a fragment without any
   * providers.
   */
  public static RecoveryFragment newInstance(
      Single.OnSubscribe<Void> requestEmailTask,
      Func1<String, ResultOrException<String, MetaClientException>> recoverPasswordFunction,
      RecoveryFragment.Listener listener) {
    return new RecoveryFragment(requestEmailTask, recoverPasswordFunction, listener);
  }
}
