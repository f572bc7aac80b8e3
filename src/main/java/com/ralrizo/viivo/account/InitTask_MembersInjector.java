/*
 * Fills the injectable fields of an already constructed InitTask. It holds one provider per
 * dependency: a Timber tree, SharedPreferences, SyncScheduler, MetaClientStorage, PinLockEnforcer,
 * AccountEnforcer and an AndroidMfaVerificationCallback. injectMembers resolves each provider in
 * turn and hands the value to a matching static setter. Each setter assigns straight to an
 * InitTask field, so those fields must be visible to this package.
 */
package com.ralrizo.viivo.account;

import android.content.SharedPreferences;

import com.ralrizo.viivo.account.pin.PinLockEnforcer;
import com.ralrizo.viivo.metaclient.AndroidMfaVerificationCallback;
import com.ralrizo.viivo.persistence.MetaClientStorage;
import com.ralrizo.viivo.sync.SyncScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

import timber.log.Timber;

public final class InitTask_MembersInjector implements MembersInjector<InitTask> {
  private final Provider<Timber.Tree> consoleTreeProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<SyncScheduler> syncSchedulerProvider;

  private final Provider<MetaClientStorage> metaClientStorageProvider;

  private final Provider<PinLockEnforcer> pinLockProvider;

  private final Provider<AccountEnforcer> accountEnforcerProvider;

  private final Provider<AndroidMfaVerificationCallback> mfaPromptDisplayerProvider;

  /**
   * The providers are only stored here and nothing is resolved until injectMembers runs, so
   * building the injector has no side effects.
   */
  public InitTask_MembersInjector(Provider<Timber.Tree> consoleTreeProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<SyncScheduler> syncSchedulerProvider,
      Provider<MetaClientStorage> metaClientStorageProvider,
      Provider<PinLockEnforcer> pinLockProvider, Provider<AccountEnforcer> accountEnforcerProvider,
      Provider<AndroidMfaVerificationCallback> mfaPromptDisplayerProvider) {
    this.consoleTreeProvider = consoleTreeProvider;
    this.preferencesProvider = preferencesProvider;
    this.syncSchedulerProvider = syncSchedulerProvider;
    this.metaClientStorageProvider = metaClientStorageProvider;
    this.pinLockProvider = pinLockProvider;
    this.accountEnforcerProvider = accountEnforcerProvider;
    this.mfaPromptDisplayerProvider = mfaPromptDisplayerProvider;
  }

  /**
   * Returns the injector as the MembersInjector interface, so callers depend only on injectMembers
   * and not on this concrete class.
   */
  public static MembersInjector<InitTask> create(Provider<Timber.Tree> consoleTreeProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<SyncScheduler> syncSchedulerProvider,
      Provider<MetaClientStorage> metaClientStorageProvider,
      Provider<PinLockEnforcer> pinLockProvider, Provider<AccountEnforcer> accountEnforcerProvider,
      Provider<AndroidMfaVerificationCallback> mfaPromptDisplayerProvider) {
    return new InitTask_MembersInjector(consoleTreeProvider, preferencesProvider, syncSchedulerProvider, metaClientStorageProvider, pinLockProvider, accountEnforcerProvider, mfaPromptDisplayerProvider);
  }

  @Override
  public void injectMembers(InitTask instance) {
    injectConsoleTree(instance, consoleTreeProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectSyncScheduler(instance, syncSchedulerProvider.get());
    injectMetaClientStorage(instance, metaClientStorageProvider.get());
    injectPinLock(instance, pinLockProvider.get());
    injectAccountEnforcer(instance, accountEnforcerProvider.get());
    injectMfaPromptDisplayer(instance, mfaPromptDisplayerProvider.get());
  }

  /**
   * The static setters let other code assign a single field without a full injector, each with a
   * plain field write and no null check.
   */
  public static void injectConsoleTree(InitTask instance, Timber.Tree consoleTree) {
    instance.consoleTree = consoleTree;
  }

  public static void injectPreferences(InitTask instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectSyncScheduler(InitTask instance, SyncScheduler syncScheduler) {
    instance.syncScheduler = syncScheduler;
  }

  public static void injectMetaClientStorage(InitTask instance,
      MetaClientStorage metaClientStorage) {
    instance.metaClientStorage = metaClientStorage;
  }

  public static void injectPinLock(InitTask instance, PinLockEnforcer pinLock) {
    instance.pinLock = pinLock;
  }

  public static void injectAccountEnforcer(InitTask instance, AccountEnforcer accountEnforcer) {
    instance.accountEnforcer = accountEnforcer;
  }

  /**
   * The value is stored in the field named mfaPromptDisplayer, though its type is
   * AndroidMfaVerificationCallback.
   */
  public static void injectMfaPromptDisplayer(InitTask instance,
      AndroidMfaVerificationCallback mfaPromptDisplayer) {
    instance.mfaPromptDisplayer = mfaPromptDisplayer;
  }
}
