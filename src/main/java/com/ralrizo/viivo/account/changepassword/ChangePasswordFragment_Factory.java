/*
 * Builds ChangePasswordFragment objects for Dagger by taking a listener and a change-password
 * function from two providers and passing both to the fragment's constructor. Both providers are
 * queried again on every get call. Whether two fragments share a listener or function therefore
 * depends on how those providers are bound elsewhere, not on this class.
 */
package com.ralrizo.viivo.account.changepassword;

import com.ralrizo.metaclient.MetaClientException;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.functions.Func2;

public final class ChangePasswordFragment_Factory implements Factory<ChangePasswordFragment> {
  private final Provider<ChangePasswordFragment.Listener> listenerProvider;

  /**
   * Supplies a Func2 that takes a ChangePasswordInput and a String and whose result type is
   * MetaClientException.
   */
  private final Provider<Func2<ChangePasswordInput, String, MetaClientException>> changePasswordFunctionProvider;

  public ChangePasswordFragment_Factory(Provider<ChangePasswordFragment.Listener> listenerProvider,
      Provider<Func2<ChangePasswordInput, String, MetaClientException>> changePasswordFunctionProvider) {
    this.listenerProvider = listenerProvider;
    this.changePasswordFunctionProvider = changePasswordFunctionProvider;
  }

  @Override
  public ChangePasswordFragment get() {
    return newInstance(listenerProvider.get(), changePasswordFunctionProvider.get());
  }

  public static ChangePasswordFragment_Factory create(
      Provider<ChangePasswordFragment.Listener> listenerProvider,
      Provider<Func2<ChangePasswordInput, String, MetaClientException>> changePasswordFunctionProvider) {
    return new ChangePasswordFragment_Factory(listenerProvider, changePasswordFunctionProvider);
  }

  /**
   * Lets callers that already hold both values build the fragment without providers; get routes
   * through here so both paths end in the same constructor call.
   */
  public static ChangePasswordFragment newInstance(ChangePasswordFragment.Listener listener,
      Func2<ChangePasswordInput, String, MetaClientException> changePasswordFunction) {
    return new ChangePasswordFragment(listener, changePasswordFunction);
  }
}
