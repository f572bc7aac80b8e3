/*
 * Creates EmailVerificationFragment with a Users object, a MetaClient and a Func1<Void,
 * MetaClientException>. get() reads all three providers in constructor order on each call and
 * hands them to newInstance, which is the only place here that calls the constructor. create()
 * builds the factory from the providers.
 */
package com.ralrizo.viivo.account.verification;

import com.ralrizo.metaclient.MetaClient;
import com.ralrizo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.Users;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.functions.Func1;

public final class EmailVerificationFragment_Factory
    implements Factory<EmailVerificationFragment> {
  private final Provider<Users> usersProvider;

  private final Provider<MetaClient> metaClientProvider;

  /**
   * The function is typed to take Void and return a MetaClientException; this factory only passes
   * it through and never invokes it.
   */
  private final Provider<Func1<Void, MetaClientException>> syncFunctionProvider;

  public EmailVerificationFragment_Factory(
      Provider<Users> usersProvider,
      Provider<MetaClient> metaClientProvider,
      Provider<Func1<Void, MetaClientException>> syncFunctionProvider) {
    this.usersProvider = usersProvider;
    this.metaClientProvider = metaClientProvider;
    this.syncFunctionProvider = syncFunctionProvider;
  }

  @Override
  public EmailVerificationFragment get() {
    return newInstance(
        usersProvider.get(), metaClientProvider.get(), syncFunctionProvider.get());
  }

  public static EmailVerificationFragment_Factory create(
      Provider<Users> usersProvider,
      Provider<MetaClient> metaClientProvider,
      Provider<Func1<Void, MetaClientException>> syncFunctionProvider) {
    return new EmailVerificationFragment_Factory(
        usersProvider, metaClientProvider, syncFunctionProvider);
  }

  /**
   * Static so the fragment can be built from concrete instances with no providers involved.
   */
  public static EmailVerificationFragment newInstance(
      Users users, MetaClient metaClient, Func1<Void, MetaClientException> syncFunction) {
    return new EmailVerificationFragment(users, metaClient, syncFunction);
  }
}
