/*
 * Assembles a LoginViewModel from seven dependencies, each held as a provider so every get call
 * resolves them afresh. Six are resolved eagerly while the view model is built. The sync task is
 * instead handed over as a Lazy, so a MetaClientSyncTask is only obtained when the view model
 * first asks the Lazy for it.
 */
package com.ralrizo.viivo.account.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrizo.viivo.account.SignInController;
import com.ralrizo.viivo.metaclient.Users;
import com.ralrizo.viivo.persistence.KeystoreCryptor;
import com.ralrizo.viivo.sync.MetaClientSyncTask;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SignInController> signInControllerProvider;

  private final Provider<Users> usersProvider;

  /**
   * Kept as a provider rather than resolved in get so that construction of the sync task can be
   * deferred through DoubleCheck.lazy.
   */
  private final Provider<MetaClientSyncTask> syncTaskProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<KeystoreCryptor> cryptorProvider;

  private final Provider<FederatedLogin> federatedLoginProvider;

  public LoginViewModel_Factory(Provider<Context> contextProvider,
      Provider<SignInController> signInControllerProvider, Provider<Users> usersProvider,
      Provider<MetaClientSyncTask> syncTaskProvider,
      Provider<SharedPreferences> preferencesProvider, Provider<KeystoreCryptor> cryptorProvider,
      Provider<FederatedLogin> federatedLoginProvider) {
    this.contextProvider = contextProvider;
    this.signInControllerProvider = signInControllerProvider;
    this.usersProvider = usersProvider;
    this.syncTaskProvider = syncTaskProvider;
    this.preferencesProvider = preferencesProvider;
    this.cryptorProvider = cryptorProvider;
    this.federatedLoginProvider = federatedLoginProvider;
  }

  @Override
  public LoginViewModel get() {
    // DoubleCheck.lazy wraps the sync-task provider. The first Lazy.get call fetches a
    // MetaClientSyncTask, and later calls on that same Lazy return the stored object. A new Lazy
    // is made on each get, so each view model gets its own wrapper.
    return newInstance(contextProvider.get(), signInControllerProvider.get(), usersProvider.get(), DoubleCheck.lazy(syncTaskProvider), preferencesProvider.get(), cryptorProvider.get(), federatedLoginProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SignInController> signInControllerProvider, Provider<Users> usersProvider,
      Provider<MetaClientSyncTask> syncTaskProvider,
      Provider<SharedPreferences> preferencesProvider, Provider<KeystoreCryptor> cryptorProvider,
      Provider<FederatedLogin> federatedLoginProvider) {
    return new LoginViewModel_Factory(contextProvider, signInControllerProvider, usersProvider, syncTaskProvider, preferencesProvider, cryptorProvider, federatedLoginProvider);
  }

  /**
   * Takes the sync task as a Lazy, so direct callers must pass a Lazy wrapper rather than a task
   * instance.
   */
  public static LoginViewModel newInstance(Context context, SignInController signInController,
      Users users, Lazy<MetaClientSyncTask> syncTask, SharedPreferences preferences,
      KeystoreCryptor cryptor, FederatedLogin federatedLogin) {
    return new LoginViewModel(context, signInController, users, syncTask, preferences, cryptor, federatedLogin);
  }
}
