/*
 * Builds and holds the application's object graph from one Context. The constructor runs
 * initialize, which wires providers for the client, storage, crypto, archives, view models and
 * fragments; some are memoized with DoubleCheck or SingleCheck so they act as one instance per
 * component. The application and InitTask are injected directly. Each listed activity and the
 * content provider is injected through a DispatchingAndroidInjector that maps its class to a
 * subcomponent factory. Each subcomponent reuses the outer providers and adds its own screen-level
 * fragments, and DelegateFactory placeholders break two dependency cycles.
 */
package com.ralrizo.viivo;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;

import com.ralrizo.metaclient.http.NetworkProcessor;
import com.ralrizo.smartcrypt.EmmModule_ProvideContentResolverFactory;
import com.ralrizo.smartcrypt.EmmModule_ProvideNotificationManagerFactory;
import com.ralrizo.smartcrypt.archive.SmartcryptArchive;
import com.ralrizo.smartcrypt.archive.SmartcryptArchiveLogger;
import com.ralrizo.smartcrypt.dsi.AuditLog;
import com.ralrizo.viivo.account.AccountEnforcer;
import com.ralrizo.viivo.account.InitTask;
import com.ralrizo.viivo.account.InitTask_MembersInjector;
import com.ralrizo.viivo.account.LogoutActivity;
import com.ralrizo.viivo.account.LogoutActivity_MembersInjector;
import com.ralrizo.viivo.account.LogoutTask;
import com.ralrizo.viivo.account.MetaClientSignInController;
import com.ralrizo.viivo.account.MetaClientSignInController_Factory;
import com.ralrizo.viivo.account.MfaPromptDialog;
import com.ralrizo.viivo.account.MfaPromptDialog_Factory;
import com.ralrizo.viivo.account.changepassword.ChangePasswordFragment;
import com.ralrizo.viivo.account.changepassword.ChangePasswordFragment_Factory;
import com.ralrizo.viivo.account.changepassword.ChangePasswordFunction;
import com.ralrizo.viivo.account.changepassword.ChangePasswordFunction_Factory;
import com.ralrizo.viivo.account.login.LoginActivity;
import com.ralrizo.viivo.account.login.LoginActivity_MembersInjector;
import com.ralrizo.viivo.account.login.LoginFragment;
import com.ralrizo.viivo.account.login.LoginFragment_Factory;
import com.ralrizo.viivo.account.login.LoginViewModel;
import com.ralrizo.viivo.account.login.LoginViewModel_Factory;
import com.ralrizo.viivo.account.login.NoOpFederatedLogin_Factory;
import com.ralrizo.viivo.account.migrate.MigrateActivity;
import com.ralrizo.viivo.account.migrate.MigrateActivity_MembersInjector;
import com.ralrizo.viivo.account.migrate.MigrateFunction;
import com.ralrizo.viivo.account.pin.KeyguardManagerCompatImpl;
import com.ralrizo.viivo.account.pin.KeyguardManagerCompatImpl_Factory;
import com.ralrizo.viivo.account.pin.PinActivity;
import com.ralrizo.viivo.account.pin.PinActivity_MembersInjector;
import com.ralrizo.viivo.account.pin.PinLockEnforcer;
import com.ralrizo.viivo.account.pin.PinLockEnforcer_Factory;
import com.ralrizo.viivo.account.recovery.RecoverPasswordFunction;
import com.ralrizo.viivo.account.recovery.RecoverPasswordFunction_Factory;
import com.ralrizo.viivo.account.recovery.RecoveryActivity;
import com.ralrizo.viivo.account.recovery.RecoveryFragment;
import com.ralrizo.viivo.account.recovery.RecoveryFragment_Factory;
import com.ralrizo.viivo.account.recovery.RequestRecoveryEmailTask;
import com.ralrizo.viivo.account.recovery.RequestRecoveryEmailTask_Factory;
import com.ralrizo.viivo.account.settings.LogUploadFragment;
import com.ralrizo.viivo.account.settings.LogUploadFragment_Factory;
import com.ralrizo.viivo.account.settings.SettingsActivity;
import com.ralrizo.viivo.account.settings.SettingsActivity_MembersInjector;
import com.ralrizo.viivo.account.settings.SettingsFragment;
import com.ralrizo.viivo.account.settings.SettingsFragment_Factory;
import com.ralrizo.viivo.account.verification.EmailVerificationActivity;
import com.ralrizo.viivo.account.verification.EmailVerificationFragment;
import com.ralrizo.viivo.account.verification.EmailVerificationFragment_Factory;
import com.ralrizo.viivo.account.verification.SyncFunction;
import com.ralrizo.viivo.account.verification.SyncFunction_Factory;
import com.ralrizo.viivo.analytics.AnalyticsModule_Companion_ProvideConsoleTree$app_regularPlayStoreReleaseFactory;
import com.ralrizo.viivo.analytics.AnalyticsModule_Companion_ProvideCrashlytics$app_regularPlayStoreReleaseFactory;
import com.ralrizo.viivo.analytics.TimberSmartcryptArchiveLogger_Factory;
import com.ralrizo.viivo.app.AppActivity_MembersInjector;
import com.ralrizo.viivo.app.AppFragmentFactory;
import com.ralrizo.viivo.app.AppFragmentFactory_Factory;
import com.ralrizo.viivo.app.ViewModelFactory;
import com.ralrizo.viivo.app.ViewModelFactory_Factory;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.archive.ArchiveExplorerActivity;
import com.ralrizo.viivo.archive.ArchiveExplorerActivity_MembersInjector;
import com.ralrizo.viivo.archive.ArchiveExplorerFragment;
import com.ralrizo.viivo.archive.ArchiveExplorerFragment_Factory;
import com.ralrizo.viivo.archive.ArchiveExplorerViewModel;
import com.ralrizo.viivo.archive.ArchiveExplorerViewModel_Factory;
import com.ralrizo.viivo.archive.ArchiveManager;
import com.ralrizo.viivo.archive.ArchiveManager_Factory;
import com.ralrizo.viivo.archive.InvalidArchiveSignatureDialog;
import com.ralrizo.viivo.archive.InvalidArchiveSignatureDialog_Factory;
import com.ralrizo.viivo.archive.InvalidEntrySignatureDialog;
import com.ralrizo.viivo.archive.InvalidEntrySignatureDialog_Factory;
import com.ralrizo.viivo.archive.PasswordDialog;
import com.ralrizo.viivo.archive.PasswordDialog_Factory;
import com.ralrizo.viivo.auditlog.AuditLogModule_ProvideAuditLog$app_regularPlayStoreReleaseFactory;
import com.ralrizo.viivo.certificates.CertificateInfoActivity;
import com.ralrizo.viivo.certificates.CertificatesModule_ProvideCaKeyStore$app_regularPlayStoreReleaseFactory;
import com.ralrizo.viivo.certificates.CertificatesModule_ProvidePrivateKeyStore$app_regularPlayStoreReleaseFactory;
import com.ralrizo.viivo.certificates.CertificatesModule_ProvidePrivateKeyStoreFile$app_regularPlayStoreReleaseFactory;
import com.ralrizo.viivo.certificates.PrivateKeyManager;
import com.ralrizo.viivo.certificates.PrivateKeyManager_Factory;
import com.ralrizo.viivo.certificates.PrivateKeysActivity;
import com.ralrizo.viivo.certificates.PrivateKeysActivityModule_Companion_ProvidePrivateKeysPresenter$app_regularPlayStoreReleaseFactory;
import com.ralrizo.viivo.certificates.PrivateKeysActivity_MembersInjector;
import com.ralrizo.viivo.certificates.PrivateKeysListFragment;
import com.ralrizo.viivo.certificates.PrivateKeysListFragment_Factory;
import com.ralrizo.viivo.certificates.PrivateKeysPresenter;
import com.ralrizo.viivo.common.DaggerApplication_MembersInjector;
import com.ralrizo.viivo.common.DeviceUtils;
import com.ralrizo.viivo.common.DeviceUtils_Factory;
import com.ralrizo.viivo.common.IntentFactory_Real_Factory;
import com.ralrizo.viivo.contacts.RecipientSelectionFragment;
import com.ralrizo.viivo.contacts.RecipientSelectionFragment_Factory;
import com.ralrizo.viivo.contacts.SmartkeyEditorActivity;
import com.ralrizo.viivo.contacts.SmartkeyEditorActivity_MembersInjector;
import com.ralrizo.viivo.contacts.SmartkeyEditorBackend;
import com.ralrizo.viivo.encryption.AssetFilterer;
import com.ralrizo.viivo.encryption.AssetFilterer_Factory;
import com.ralrizo.viivo.encryption.AssetListActivity;
import com.ralrizo.viivo.encryption.EncryptFunction;
import com.ralrizo.viivo.encryption.EncryptFunction_Factory;
import com.ralrizo.viivo.encryption.EncryptionActivity;
import com.ralrizo.viivo.encryption.EncryptionFragment;
import com.ralrizo.viivo.encryption.EncryptionFragment_Factory;
import com.ralrizo.viivo.encryption.EncryptionViewModel;
import com.ralrizo.viivo.encryption.EncryptionViewModel_Factory;
import com.ralrizo.viivo.encryption.SmartcryptCompressor;
import com.ralrizo.viivo.encryption.SmartcryptCompressor_Factory;
import com.ralrizo.viivo.encryption.SmartkeyListFragment;
import com.ralrizo.viivo.encryption.SmartkeyListFragment_Factory;
import com.ralrizo.viivo.files.SmartcryptContentProvider;
import com.ralrizo.viivo.files.SmartcryptContentProvider_MembersInjector;
import com.ralrizo.viivo.metaclient.AccountOperations;
import com.ralrizo.viivo.metaclient.AndroidMfaVerificationCallback;
import com.ralrizo.viivo.metaclient.AndroidMfaVerificationCallback_Factory;
import com.ralrizo.viivo.metaclient.Assets;
import com.ralrizo.viivo.metaclient.ExitingGlobalExceptionHandler;
import com.ralrizo.viivo.metaclient.ExitingGlobalExceptionHandler_Factory;
import com.ralrizo.viivo.metaclient.MetaClientAccountOperations;
import com.ralrizo.viivo.metaclient.MetaClientAccountOperations_Factory;
import com.ralrizo.viivo.metaclient.MetaClientAssets;
import com.ralrizo.viivo.metaclient.MetaClientAssets_Factory;
import com.ralrizo.viivo.metaclient.MetaClientModule_Companion_ProvideRefreshingMetaClient$app_regularPlayStoreReleaseFactory;
import com.ralrizo.viivo.metaclient.MetaClientModule_Companion_ProvideSmartcryptArchive$app_regularPlayStoreReleaseFactory;
import com.ralrizo.viivo.metaclient.MetaClientUsers;
import com.ralrizo.viivo.metaclient.MetaClientUsers_Factory;
import com.ralrizo.viivo.metaclient.ObservableAssets;
import com.ralrizo.viivo.metaclient.ObservableAssets_Factory;
import com.ralrizo.viivo.metaclient.RefreshingMetaClient;
import com.ralrizo.viivo.metaclient.Users;
import com.ralrizo.viivo.notification.NotificationListFragment;
import com.ralrizo.viivo.notification.NotificationListFragment_Factory;
import com.ralrizo.viivo.permissions.SdCardPermissionFragment;
import com.ralrizo.viivo.permissions.SdCardPermissionFragment_Factory;
import com.ralrizo.viivo.permissions.SdCardPermissionsDialog;
import com.ralrizo.viivo.permissions.SdCardPermissionsDialog_Factory;
import com.ralrizo.viivo.persistence.AndroidOutputFileCreator;
import com.ralrizo.viivo.persistence.AndroidOutputFileCreator_Factory;
import com.ralrizo.viivo.persistence.KeystoreCryptor;
import com.ralrizo.viivo.persistence.KeystoreCryptor_V18_Factory;
import com.ralrizo.viivo.persistence.KeystoreCryptor_V23_Factory;
import com.ralrizo.viivo.persistence.MetaClientStorage;
import com.ralrizo.viivo.persistence.MetaClientStorage_Factory;
import com.ralrizo.viivo.persistence.UnManagedFileHandler;
import com.ralrizo.viivo.persistence.UnManagedFileHandler_Factory;
import com.ralrizo.viivo.sync.AppNetworkProcessor;
import com.ralrizo.viivo.sync.AppNetworkProcessor_Factory;
import com.ralrizo.viivo.sync.AppWorkerFactory;
import com.ralrizo.viivo.sync.ChildWorkerFactory;
import com.ralrizo.viivo.sync.MetaClientSync;
import com.ralrizo.viivo.sync.MetaClientSyncTask;
import com.ralrizo.viivo.sync.MetaClientSyncTask_Factory;
import com.ralrizo.viivo.sync.MetaClientSync_AssistedFactory;
import com.ralrizo.viivo.sync.MetaClientSync_AssistedFactory_Factory;
import com.ralrizo.viivo.sync.SyncScheduler;
import com.ralrizo.viivo.sync.TasksModule_Companion_ProvideWorkManagerFactory;
import com.squareup.moshi.Moshi;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.io.File;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * The raw (Provider) casts throughout are what the unchecked and rawtypes suppressions cover. They
 * pass a provider of a concrete type where a provider of its interface is expected, or put
 * fragment providers into maps typed Provider<Fragment>. Outside the static builder(), the public
 * methods are the GlobalComponent overrides; every nested class is private and reached only
 * through them.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerGlobalComponent implements GlobalComponent {
  // The application Context handed to the builder, non-null because Builder checks it on both set
  // and build. The get* helpers below read this field directly and build a new object on each
  // call, unlike the provider fields that follow.
  private final Context context;

  // Unscoped, so every get() asks the module again. It is shared by UnManagedFileHandler and,
  // inside the private-keys screen, by the PrivateKeysPresenter.
  private Provider<ContentResolver> provideContentResolverProvider;

  // Unscoped: each get() makes a new MetaClientStorage. Only MetaClientSyncTask receives this
  // provider; InitTask and SyncScheduler get separate instances from getMetaClientStorage.
  private Provider<MetaClientStorage> metaClientStorageProvider;

  // DoubleCheck-memoized, so the whole component shares one client once it is first built. Users,
  // assets, storage, the sync task, account operations, the sign-in controller, the audit log, the
  // archive and several screens all read this instance.
  private Provider<RefreshingMetaClient> provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider;

  // Feeds only MetaClientSyncTask; the public notificationManager() method calls the module
  // directly instead of going through this field.
  private Provider<NotificationManager> provideNotificationManagerProvider;

  // Unscoped preferences provider read by SettingsFragment, PinLockEnforcer, the sign-in
  // controller and LoginViewModel; InitTask and PinActivity get theirs from getSharedPreferences
  // instead.
  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<KeyguardManager> provideKeyguardManagerProvider;

  // Unscoped: SettingsFragment and PinLockEnforcer each receive their own
  // KeyguardManagerCompatImpl built from this, and PinActivity gets a third from
  // getKeyguardManagerCompatImpl.
  private Provider<KeyguardManagerCompatImpl> keyguardManagerCompatImplProvider;

  // The three fragment providers here are unscoped, so each request makes a new fragment. They are
  // repeated as the first three entries of every fragment map in this class and its subcomponents.
  private Provider<SettingsFragment> settingsFragmentProvider;

  private Provider<MfaPromptDialog> mfaPromptDialogProvider;

  private Provider<LogUploadFragment> logUploadFragmentProvider;

  // Used only to build appFragmentFactoryProvider, which in turn exists only to give the MFA
  // callback its fragment factory; activities get their fragment factories from the
  // getAppFragmentFactory helpers instead.
  private Provider<Map<Class<? extends Fragment>, Provider<Fragment>>> mapOfClassOfAndProviderOfFragmentProvider;

  private Provider<AppFragmentFactory> appFragmentFactoryProvider;

  // Wraps the constructor's Context in a provider that returns that same object on every get(), so
  // factories can take the context as a dependency.
  private Provider<Context> contextProvider;

  private Provider<DeviceUtils> deviceUtilsProvider;

  private Provider<AppNetworkProcessor> appNetworkProcessorProvider;

  // SingleCheck over the unscoped AppNetworkProcessor provider, so the client sees one
  // NetworkProcessor after the first request (concurrent first requests can each build one, since
  // SingleCheck does not lock).
  private Provider<NetworkProcessor> bindNetworkProcessorProvider;

  private Provider<SmartcryptArchiveLogger> bindLogger$app_regularPlayStoreReleaseProvider;

  // Starts as an empty DelegateFactory because the callback depends on the fragment factory whose
  // map contains the MFA dialog that depends on the callback. It is filled in initialize and
  // shared by InitTask and the client.
  private Provider<AndroidMfaVerificationCallback> androidMfaVerificationCallbackProvider;

  private Provider<ExitingGlobalExceptionHandler> exitingGlobalExceptionHandlerProvider;

  // SingleCheck over MetaClientUsers: the account enforcer, sync task, sign-in controller, login
  // and settings screens and the recovery functions share this Users object.
  private Provider<Users> provideUsers$app_regularPlayStoreReleaseProvider;

  // DoubleCheck-memoized so InitTask and PinActivity receive the same PinLockEnforcer, and lock
  // state set by one is seen by the other.
  private Provider<PinLockEnforcer> pinLockEnforcerProvider;

  private Provider<MetaClientUsers> metaClientUsersProvider;

  // Unscoped: the worker's assisted factory, LoginViewModel and the email-verification
  // SyncFunction each get a new MetaClientSyncTask on every request.
  private Provider<MetaClientSyncTask> metaClientSyncTaskProvider;

  private Provider<MetaClientSync_AssistedFactory> metaClientSync_AssistedFactoryProvider;

  private Provider<MetaClientAssets> metaClientAssetsProvider;

  private Provider<Assets> provideAssets$app_regularPlayStoreReleaseProvider;

  // DoubleCheck-memoized over the shared Assets. The asset filterers of the main and asset-list
  // screens and the smartkey editor backend all observe this one instance.
  private Provider<ObservableAssets> observableAssetsProvider;

  private Provider<Moshi> provideMoshiProvider;

  // Fully qualified because this is a JCA security provider, while every other Provider in the
  // file is javax.inject.Provider.
  private Provider<java.security.Provider> provideJcaProvider$app_regularPlayStoreReleaseProvider;

  // The keystore behind KeystoreCryptor, distinct from the private-key and CA keystores below even
  // though all three share the KeyStore type.
  private Provider<KeyStore> provideKeystore$app_regularPlayStoreReleaseProvider;

  private Provider<KeystoreCryptor.V18> v18Provider;

  private Provider<KeystoreCryptor.V23> v23Provider;

  // The cryptor the rest of the graph sees. It is chosen by the crypto module from the V18 and V23
  // providers and memoized with SingleCheck, so the choice is made once per component unless first
  // calls race.
  private Provider<KeystoreCryptor> provideKeystoreCryptor$app_regularPlayStoreReleaseProvider;

  private Provider<KeyStore> providePrivateKeyStore$app_regularPlayStoreReleaseProvider;

  private Provider<KeyStore> provideCaKeyStore$app_regularPlayStoreReleaseProvider;

  private Provider<MetaClientAccountOperations> metaClientAccountOperationsProvider;

  private Provider<AccountOperations> provideAccountOperations$app_regularPlayStoreReleaseProvider;

  private Provider<MetaClientSignInController> metaClientSignInControllerProvider;

  private Provider<LoginViewModel> loginViewModelProvider;

  private Provider<AndroidOutputFileCreator> androidOutputFileCreatorProvider;

  private Provider<UnManagedFileHandler> unManagedFileHandlerProvider;

  // SingleCheck-memoized archive for the outer graph and every subcomponent except the main
  // screen, which builds its own archive provider.
  private Provider<SmartcryptArchive> provideSmartcryptArchive$app_regularPlayStoreReleaseProvider;

  private Provider<AuditLog> provideAuditLog$app_regularPlayStoreReleaseProvider;

  private Provider<PackageManager> providePackageManagerProvider;

  private Provider<File> providePrivateKeyStoreFile$app_regularPlayStoreReleaseProvider;

  private Provider<SmartcryptCompressor> smartcryptCompressorProvider;

  private Provider<EncryptFunction> encryptFunctionProvider;

  private Provider<EncryptionViewModel> encryptionViewModelProvider;

  private Provider<PrivateKeyManager> privateKeyManagerProvider;

  // Unscoped: each get() builds a new ArchiveManager, and the content provider holds this provider
  // itself rather than one instance.
  private Provider<ArchiveManager> archiveManagerProvider;

  private Provider<ArchiveExplorerViewModel> archiveExplorerViewModelProvider;

  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  // DoubleCheck over ViewModelFactory, so the login fragment, the archive explorer activity and
  // the encryption fragment share one factory over the three view-model providers.
  private Provider<ViewModelProvider.Factory> bindViewModelFactory$app_regularPlayStoreReleaseProvider;

  // The fifteen subcomponent-factory providers below are the values of the dispatcher map. Each
  // get() returns a new stateless factory, and each factory makes a fresh subcomponent per
  // injected instance.
  private Provider<AppAndroidModule_ContributeMainActivity$app_regularPlayStoreRelease.MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributePinActivity$app_regularPlayStoreRelease.PinActivitySubcomponent.Factory> pinActivitySubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributeSettingsActivity$app_regularPlayStoreRelease.SettingsActivitySubcomponent.Factory> settingsActivitySubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributeEmailVerificationActivity$app_regularPlayStoreRelease.EmailVerificationActivitySubcomponent.Factory> emailVerificationActivitySubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributePrivateKeysActivity$app_regularPlayStoreRelease.PrivateKeysActivitySubcomponent.Factory> privateKeysActivitySubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributeSmartkeyEditorActivity$app_regularPlayStoreRelease.SmartkeyEditorActivitySubcomponent.Factory> smartkeyEditorActivitySubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributeLoginActivity$app_regularPlayStoreRelease.LoginActivitySubcomponent.Factory> loginActivitySubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributeLogoutActivity$app_regularPlayStoreRelease.LogoutActivitySubcomponent.Factory> logoutActivitySubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributeAssetListActivity$app_regularPlayStoreRelease.AssetListActivitySubcomponent.Factory> assetListActivitySubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributeArchiveExplorerActivity$app_regularPlayStoreRelease.ArchiveExplorerActivitySubcomponent.Factory> archiveExplorerActivitySubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributeMigrateActivity$app_regularPlayStoreRelease.MigrateActivitySubcomponent.Factory> migrateActivitySubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributeRecoveryActivity$app_regularPlayStoreRelease.RecoveryActivitySubcomponent.Factory> recoveryActivitySubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributeContentProvider$app_regularPlayStoreRelease.SmartcryptContentProviderSubcomponent.Factory> smartcryptContentProviderSubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributeEncryptionActivity$app_regularPlayStoreRelease.EncryptionActivitySubcomponent.Factory> encryptionActivitySubcomponentFactoryProvider;

  private Provider<AppAndroidModule_ContributeCertificateInfoActivity$app_regularPlayStoreRelease.CertificateInfoActivitySubcomponent.Factory> certificateInfoActivitySubcomponentFactoryProvider;

  // Private, so a component is made only by Builder.build. initialize must finish before any
  // inject or provision call, because the helpers and subcomponents read the fields it assigns.
  private DaggerGlobalComponent(Context context) {
    this.context = context;
    initialize(context);
  }

  // Callers set the context and call build(); build() without a context throws instead of
  // returning a half-built component.
  public static GlobalComponent.Builder builder() {
    return new Builder();
  }

  // Keys are the exact injectable classes and values the subcomponent-factory providers, cast raw
  // to fit the wildcard value type. A new map is built on every call, but its values are the same
  // provider objects assigned in initialize.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    // The expected size, 15, matches the entry count; update both when adding an injectable class.
    // A class with no entry here cannot be injected through the dispatcher.
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(15).put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider).put(PinActivity.class, (Provider) pinActivitySubcomponentFactoryProvider).put(SettingsActivity.class, (Provider) settingsActivitySubcomponentFactoryProvider).put(EmailVerificationActivity.class, (Provider) emailVerificationActivitySubcomponentFactoryProvider).put(PrivateKeysActivity.class, (Provider) privateKeysActivitySubcomponentFactoryProvider).put(SmartkeyEditorActivity.class, (Provider) smartkeyEditorActivitySubcomponentFactoryProvider).put(LoginActivity.class, (Provider) loginActivitySubcomponentFactoryProvider).put(LogoutActivity.class, (Provider) logoutActivitySubcomponentFactoryProvider).put(AssetListActivity.class, (Provider) assetListActivitySubcomponentFactoryProvider).put(ArchiveExplorerActivity.class, (Provider) archiveExplorerActivitySubcomponentFactoryProvider).put(MigrateActivity.class, (Provider) migrateActivitySubcomponentFactoryProvider).put(RecoveryActivity.class, (Provider) recoveryActivitySubcomponentFactoryProvider).put(SmartcryptContentProvider.class, (Provider) smartcryptContentProviderSubcomponentFactoryProvider).put(EncryptionActivity.class, (Provider) encryptionActivitySubcomponentFactoryProvider).put(CertificateInfoActivity.class, (Provider) certificateInfoActivitySubcomponentFactoryProvider).build();
  }

  // A new dispatcher is made for every injection that asks for one, always over the same factory
  // providers; the string-keyed map is empty. The dispatcher looks up the target's runtime class,
  // so a class without an entry, including a subclass of a listed one, makes its inject throw
  // IllegalArgumentException.
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  // No caching here: each call asks the module again, and InitTask and PinActivity each trigger
  // one call.
  private SharedPreferences getSharedPreferences() {
    return GlobalModule_Companion_ProvideSharedPreferencesFactory.provideSharedPreferences(context);
  }

  // Looked up per call; used by getSyncScheduler for InitTask and by getLogoutTask on the logout
  // screen.
  private WorkManager getWorkManager() {
    return TasksModule_Companion_ProvideWorkManagerFactory.provideWorkManager(context);
  }

  // Builds a new storage around the shared client on each call. injectInitTask calls it twice,
  // once directly and once through getSyncScheduler, so the task and its scheduler hold two
  // separate storage objects over one client.
  private MetaClientStorage getMetaClientStorage() {
    return new MetaClientStorage(context, provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider.get());
  }

  // Combines a fresh WorkManager lookup, the shared client and a new storage; arguments must stay
  // in the constructor's order.
  private SyncScheduler getSyncScheduler() {
    return new SyncScheduler(getWorkManager(), provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider.get(), getMetaClientStorage());
  }

  // A new enforcer per call, but it always wraps the one shared Users object, so its view of the
  // account matches the rest of the graph.
  private AccountEnforcer getAccountEnforcer() {
    return new AccountEnforcer(provideUsers$app_regularPlayStoreReleaseProvider.get());
  }

  // Single-entry map, so the worker factory built from it can only create MetaClientSync workers
  // through its assisted factory. Any other worker class finds no entry here and is left to
  // whatever AppWorkerFactory does when a key is absent.
  private Map<Class<? extends ListenableWorker>, Provider<ChildWorkerFactory>> getMapOfClassOfAndProviderOfChildWorkerFactory(
      ) {
    return Collections.<Class<? extends ListenableWorker>, Provider<ChildWorkerFactory>>singletonMap(MetaClientSync.class, (Provider) metaClientSync_AssistedFactoryProvider);
  }

  // Base map with the three fragments every screen shares. The activities that add no fragments of
  // their own (pin, settings, logout, migrate, certificate info) use it through
  // getAppFragmentFactory.
  private Map<Class<? extends Fragment>, Provider<Fragment>> getMapOfClassOfAndProviderOfFragment(
      ) {
    return MapBuilder.<Class<? extends Fragment>, Provider<Fragment>>newMapBuilder(3).put(SettingsFragment.class, (Provider) settingsFragmentProvider).put(MfaPromptDialog.class, (Provider) mfaPromptDialogProvider).put(LogUploadFragment.class, (Provider) logUploadFragmentProvider).build();
  }

  // A new factory per call, separate from appFragmentFactoryProvider. The activities that use it
  // share only the underlying fragment providers, not the factory object.
  private AppFragmentFactory getAppFragmentFactory() {
    return new AppFragmentFactory(getMapOfClassOfAndProviderOfFragment());
  }

  private KeyguardManager getKeyguardManager() {
    return GlobalModule_Companion_ProvideKeyguardManagerFactory.provideKeyguardManager(context);
  }

  // Builds a new compat wrapper per call for PinActivity, separate from the ones inside
  // SettingsFragment and PinLockEnforcer.
  private KeyguardManagerCompatImpl getKeyguardManagerCompatImpl() {
    return new KeyguardManagerCompatImpl(getKeyguardManager());
  }

  // Every create call captures the current value of the fields it is passed, so each field must be
  // assigned before the line that passes it; a null captured here would only fail later, on get().
  // No line calls get(), so building the component constructs none of the graph.
  @SuppressWarnings("unchecked")
  private void initialize(final Context context) {
    // Each anonymous provider returns a new factory on every get(). The factory holds nothing but
    // the outer reference, so creating it repeatedly costs only an allocation.
    this.mainActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributeMainActivity$app_regularPlayStoreRelease.MainActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributeMainActivity$app_regularPlayStoreRelease.MainActivitySubcomponent.Factory get() {
        return new MainActivitySubcomponentFactory();
      }
    };
    this.pinActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributePinActivity$app_regularPlayStoreRelease.PinActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributePinActivity$app_regularPlayStoreRelease.PinActivitySubcomponent.Factory get() {
        return new PinActivitySubcomponentFactory();
      }
    };
    this.settingsActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributeSettingsActivity$app_regularPlayStoreRelease.SettingsActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributeSettingsActivity$app_regularPlayStoreRelease.SettingsActivitySubcomponent.Factory get() {
        return new SettingsActivitySubcomponentFactory();
      }
    };
    this.emailVerificationActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributeEmailVerificationActivity$app_regularPlayStoreRelease.EmailVerificationActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributeEmailVerificationActivity$app_regularPlayStoreRelease.EmailVerificationActivitySubcomponent.Factory get() {
        return new EmailVerificationActivitySubcomponentFactory();
      }
    };
    this.privateKeysActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributePrivateKeysActivity$app_regularPlayStoreRelease.PrivateKeysActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributePrivateKeysActivity$app_regularPlayStoreRelease.PrivateKeysActivitySubcomponent.Factory get() {
        return new PrivateKeysActivitySubcomponentFactory();
      }
    };
    this.smartkeyEditorActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributeSmartkeyEditorActivity$app_regularPlayStoreRelease.SmartkeyEditorActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributeSmartkeyEditorActivity$app_regularPlayStoreRelease.SmartkeyEditorActivitySubcomponent.Factory get() {
        return new SmartkeyEditorActivitySubcomponentFactory();
      }
    };
    this.loginActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributeLoginActivity$app_regularPlayStoreRelease.LoginActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributeLoginActivity$app_regularPlayStoreRelease.LoginActivitySubcomponent.Factory get() {
        return new LoginActivitySubcomponentFactory();
      }
    };
    this.logoutActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributeLogoutActivity$app_regularPlayStoreRelease.LogoutActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributeLogoutActivity$app_regularPlayStoreRelease.LogoutActivitySubcomponent.Factory get() {
        return new LogoutActivitySubcomponentFactory();
      }
    };
    this.assetListActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributeAssetListActivity$app_regularPlayStoreRelease.AssetListActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributeAssetListActivity$app_regularPlayStoreRelease.AssetListActivitySubcomponent.Factory get() {
        return new AssetListActivitySubcomponentFactory();
      }
    };
    this.archiveExplorerActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributeArchiveExplorerActivity$app_regularPlayStoreRelease.ArchiveExplorerActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributeArchiveExplorerActivity$app_regularPlayStoreRelease.ArchiveExplorerActivitySubcomponent.Factory get() {
        return new ArchiveExplorerActivitySubcomponentFactory();
      }
    };
    this.migrateActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributeMigrateActivity$app_regularPlayStoreRelease.MigrateActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributeMigrateActivity$app_regularPlayStoreRelease.MigrateActivitySubcomponent.Factory get() {
        return new MigrateActivitySubcomponentFactory();
      }
    };
    this.recoveryActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributeRecoveryActivity$app_regularPlayStoreRelease.RecoveryActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributeRecoveryActivity$app_regularPlayStoreRelease.RecoveryActivitySubcomponent.Factory get() {
        return new RecoveryActivitySubcomponentFactory();
      }
    };
    this.smartcryptContentProviderSubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributeContentProvider$app_regularPlayStoreRelease.SmartcryptContentProviderSubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributeContentProvider$app_regularPlayStoreRelease.SmartcryptContentProviderSubcomponent.Factory get() {
        return new SmartcryptContentProviderSubcomponentFactory();
      }
    };
    this.encryptionActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributeEncryptionActivity$app_regularPlayStoreRelease.EncryptionActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributeEncryptionActivity$app_regularPlayStoreRelease.EncryptionActivitySubcomponent.Factory get() {
        return new EncryptionActivitySubcomponentFactory();
      }
    };
    this.certificateInfoActivitySubcomponentFactoryProvider = new Provider<AppAndroidModule_ContributeCertificateInfoActivity$app_regularPlayStoreRelease.CertificateInfoActivitySubcomponent.Factory>() {
      @Override
      public AppAndroidModule_ContributeCertificateInfoActivity$app_regularPlayStoreRelease.CertificateInfoActivitySubcomponent.Factory get() {
        return new CertificateInfoActivitySubcomponentFactory();
      }
    };
    // Must be first among the dependency providers, since most of the lines below capture
    // contextProvider.
    this.contextProvider = InstanceFactory.create(context);
    // Unscoped handler shared by the client, the assets source and the archive factory calls; each
    // get() makes a new handler.
    this.exitingGlobalExceptionHandlerProvider = ExitingGlobalExceptionHandler_Factory.create(contextProvider);
    this.deviceUtilsProvider = DeviceUtils_Factory.create(contextProvider);
    this.appNetworkProcessorProvider = AppNetworkProcessor_Factory.create(contextProvider, deviceUtilsProvider);
    // Binds the concrete processor to the NetworkProcessor interface and caches it; the unscoped
    // provider on the previous line is wrapped rather than replaced.
    this.bindNetworkProcessorProvider = SingleCheck.provider((Provider) appNetworkProcessorProvider);
    // The logger binding is cached with SingleCheck and passed to the client, the audit log and
    // the archive.
    this.bindLogger$app_regularPlayStoreReleaseProvider = SingleCheck.provider((Provider) TimberSmartcryptArchiveLogger_Factory.create());
    this.provideSharedPreferencesProvider = GlobalModule_Companion_ProvideSharedPreferencesFactory.create(contextProvider);
    this.provideKeyguardManagerProvider = GlobalModule_Companion_ProvideKeyguardManagerFactory.create(contextProvider);
    this.keyguardManagerCompatImplProvider = KeyguardManagerCompatImpl_Factory.create(provideKeyguardManagerProvider);
    // The raw cast lets the compat-implementation provider stand in for whatever keyguard type
    // SettingsFragment's factory expects.
    this.settingsFragmentProvider = SettingsFragment_Factory.create(provideSharedPreferencesProvider, (Provider) keyguardManagerCompatImplProvider);
    // The MFA callback needs the fragment factory, whose map holds the prompt dialog that needs the callback.
    this.androidMfaVerificationCallbackProvider = new DelegateFactory<AndroidMfaVerificationCallback>();
    // Receives the still-empty delegate. That is allowed because no get() runs until after
    // setDelegate below, and calling get() earlier would throw IllegalStateException.
    this.mfaPromptDialogProvider = MfaPromptDialog_Factory.create(androidMfaVerificationCallbackProvider);
    this.logUploadFragmentProvider = LogUploadFragment_Factory.create(AnalyticsModule_Companion_ProvideCrashlytics$app_regularPlayStoreReleaseFactory.create());
    // Same three entries as getMapOfClassOfAndProviderOfFragment, but as a provider of one fixed
    // map, as AppFragmentFactory_Factory requires.
    this.mapOfClassOfAndProviderOfFragmentProvider = MapProviderFactory.<Class<? extends Fragment>, Fragment>builder(3).put(SettingsFragment.class, (Provider) settingsFragmentProvider).put(MfaPromptDialog.class, (Provider) mfaPromptDialogProvider).put(LogUploadFragment.class, (Provider) logUploadFragmentProvider).build();
    this.appFragmentFactoryProvider = AppFragmentFactory_Factory.create(mapOfClassOfAndProviderOfFragmentProvider);
    // Closes the cycle: from here the delegate forwards to a DoubleCheck callback, so every holder
    // of androidMfaVerificationCallbackProvider sees one instance. DelegateFactory allows one
    // setDelegate per placeholder; a second call throws IllegalStateException.
    DelegateFactory.setDelegate(androidMfaVerificationCallbackProvider, DoubleCheck.provider(AndroidMfaVerificationCallback_Factory.create(appFragmentFactoryProvider)));
    // Placed after the delegate is set, though only get() order matters. It captures the context,
    // exception handler, network processor, logger and MFA callback providers, all assigned above.
    this.provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider = DoubleCheck.provider((Provider) MetaClientModule_Companion_ProvideRefreshingMetaClient$app_regularPlayStoreReleaseFactory.create(contextProvider, (Provider) exitingGlobalExceptionHandlerProvider, bindNetworkProcessorProvider, bindLogger$app_regularPlayStoreReleaseProvider, (Provider) androidMfaVerificationCallbackProvider));
    // Uses the unscoped prefs and keyguard providers; the DoubleCheck around it means those are
    // read once, when the enforcer is first built.
    this.pinLockEnforcerProvider = DoubleCheck.provider((Provider) PinLockEnforcer_Factory.create(provideSharedPreferencesProvider, (Provider) keyguardManagerCompatImplProvider));
    this.metaClientUsersProvider = MetaClientUsers_Factory.create((Provider) provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider);
    // Binds MetaClientUsers as Users; the SingleCheck makes it the shared Users instance described
    // at its field.
    this.provideUsers$app_regularPlayStoreReleaseProvider = SingleCheck.provider((Provider) metaClientUsersProvider);
    this.metaClientStorageProvider = MetaClientStorage_Factory.create(contextProvider, (Provider) provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider);
    this.provideNotificationManagerProvider = EmmModule_ProvideNotificationManagerFactory.create(contextProvider);
    // Six dependencies in the factory's order: context, client, storage, crash reporting,
    // notification manager and users. Only the client and users are memoized, so each task gets
    // fresh storage and a fresh notification-manager lookup.
    this.metaClientSyncTaskProvider = MetaClientSyncTask_Factory.create(contextProvider, (Provider) provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider, metaClientStorageProvider, AnalyticsModule_Companion_ProvideCrashlytics$app_regularPlayStoreReleaseFactory.create(), provideNotificationManagerProvider, provideUsers$app_regularPlayStoreReleaseProvider);
    // The assisted factory is rebuilt per get(); the only holder is the singleton worker map from
    // getMapOfClassOfAndProviderOfChildWorkerFactory.
    this.metaClientSync_AssistedFactoryProvider = MetaClientSync_AssistedFactory_Factory.create(metaClientSyncTaskProvider);
    this.metaClientAssetsProvider = MetaClientAssets_Factory.create((Provider) provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider, (Provider) exitingGlobalExceptionHandlerProvider);
    this.provideAssets$app_regularPlayStoreReleaseProvider = SingleCheck.provider((Provider) metaClientAssetsProvider);
    // ObservableAssets wraps the SingleCheck Assets, so observers and direct Assets users share
    // one data source.
    this.observableAssetsProvider = DoubleCheck.provider((Provider) ObservableAssets_Factory.create(provideAssets$app_regularPlayStoreReleaseProvider));
    // One Moshi per component, shared by the audit log and the archive.
    this.provideMoshiProvider = DoubleCheck.provider((Provider) GlobalModule_Companion_ProvideMoshiFactory.create());
    // DoubleCheck so a single audit log receives the client, logger and Moshi; the archive factory
    // below is given this same provider.
    this.provideAuditLog$app_regularPlayStoreReleaseProvider = DoubleCheck.provider((Provider) AuditLogModule_ProvideAuditLog$app_regularPlayStoreReleaseFactory.create(contextProvider, (Provider) provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider, bindLogger$app_regularPlayStoreReleaseProvider, provideMoshiProvider));
    // Both keystores are DoubleCheck-memoized, so PrivateKeyManager and the archive read and write
    // the same KeyStore objects.
    this.providePrivateKeyStore$app_regularPlayStoreReleaseProvider = DoubleCheck.provider((Provider) CertificatesModule_ProvidePrivateKeyStore$app_regularPlayStoreReleaseFactory.create());
    this.provideCaKeyStore$app_regularPlayStoreReleaseProvider = DoubleCheck.provider((Provider) CertificatesModule_ProvideCaKeyStore$app_regularPlayStoreReleaseFactory.create());
    this.providePackageManagerProvider = GlobalModule_Companion_ProvidePackageManagerFactory.create(contextProvider);
    // Unscoped file provider; only PrivateKeyManager uses it, so any manager built from the outer
    // or the private-keys subcomponent sees a fresh File value from the module.
    this.providePrivateKeyStoreFile$app_regularPlayStoreReleaseProvider = CertificatesModule_ProvidePrivateKeyStoreFile$app_regularPlayStoreReleaseFactory.create(contextProvider);
    this.provideContentResolverProvider = EmmModule_ProvideContentResolverFactory.create(contextProvider);
    // The JCA provider is cached with SingleCheck and the keystore with DoubleCheck; both variants
    // below take them, so either cryptor works over the same keystore object.
    this.provideJcaProvider$app_regularPlayStoreReleaseProvider = SingleCheck.provider((Provider) CryptoModule_ProvideJcaProvider$app_regularPlayStoreReleaseFactory.create());
    this.provideKeystore$app_regularPlayStoreReleaseProvider = DoubleCheck.provider((Provider) CryptoModule_ProvideKeystore$app_regularPlayStoreReleaseFactory.create());
    // Only V18 also needs the context. Both variant providers are unscoped, and only the cryptor
    // chosen from them on the next lines is cached.
    this.v18Provider = KeystoreCryptor_V18_Factory.create(contextProvider, provideJcaProvider$app_regularPlayStoreReleaseProvider, provideKeystore$app_regularPlayStoreReleaseProvider);
    this.v23Provider = KeystoreCryptor_V23_Factory.create(provideJcaProvider$app_regularPlayStoreReleaseProvider, provideKeystore$app_regularPlayStoreReleaseProvider);
    this.provideKeystoreCryptor$app_regularPlayStoreReleaseProvider = SingleCheck.provider((Provider) CryptoModule_ProvideKeystoreCryptor$app_regularPlayStoreReleaseFactory.create(v18Provider, v23Provider));
    this.metaClientAccountOperationsProvider = MetaClientAccountOperations_Factory.create((Provider) provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider);
    // Binds MetaClientAccountOperations as AccountOperations and caches it; sign-in, logout,
    // migration and recovery all use this instance.
    this.provideAccountOperations$app_regularPlayStoreReleaseProvider = SingleCheck.provider((Provider) metaClientAccountOperationsProvider);
    // The sign-in controller itself is unscoped, so LoginViewModel and each ChangePasswordFunction
    // get their own controller over the same shared client, users, cryptor and account operations.
    this.metaClientSignInControllerProvider = MetaClientSignInController_Factory.create((Provider) provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider, provideSharedPreferencesProvider, provideKeystoreCryptor$app_regularPlayStoreReleaseProvider, provideAccountOperations$app_regularPlayStoreReleaseProvider, provideUsers$app_regularPlayStoreReleaseProvider);
    // Seven arguments in the factory's order; the federated-login parameter is filled from
    // NoOpFederatedLogin's factory.
    this.loginViewModelProvider = LoginViewModel_Factory.create(contextProvider, (Provider) metaClientSignInControllerProvider, provideUsers$app_regularPlayStoreReleaseProvider, metaClientSyncTaskProvider, provideSharedPreferencesProvider, provideKeystoreCryptor$app_regularPlayStoreReleaseProvider, (Provider) NoOpFederatedLogin_Factory.create());
    this.androidOutputFileCreatorProvider = AndroidOutputFileCreator_Factory.create(contextProvider);
    // The file handler pairs the content resolver with the IO dispatcher from the global module;
    // it is unscoped, so each user gets its own handler.
    this.unManagedFileHandlerProvider = UnManagedFileHandler_Factory.create(provideContentResolverProvider, GlobalModule_Companion_ProvideIoDispatcherFactory.create());
    // The archive takes seven providers in the module's order. Memoizing it with SingleCheck means
    // the compressor and archive manager share one archive per component.
    this.provideSmartcryptArchive$app_regularPlayStoreReleaseProvider = SingleCheck.provider((Provider) MetaClientModule_Companion_ProvideSmartcryptArchive$app_regularPlayStoreReleaseFactory.create((Provider) provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider, provideAuditLog$app_regularPlayStoreReleaseProvider, provideMoshiProvider, (Provider) exitingGlobalExceptionHandlerProvider, bindLogger$app_regularPlayStoreReleaseProvider, providePrivateKeyStore$app_regularPlayStoreReleaseProvider, provideCaKeyStore$app_regularPlayStoreReleaseProvider));
    // The compressor chain (compressor into EncryptFunction into EncryptionViewModel) is unscoped
    // throughout, so each new view model gets its own compressor over the shared archive.
    this.smartcryptCompressorProvider = SmartcryptCompressor_Factory.create((Provider) androidOutputFileCreatorProvider, unManagedFileHandlerProvider, provideSmartcryptArchive$app_regularPlayStoreReleaseProvider);
    this.encryptFunctionProvider = EncryptFunction_Factory.create((Provider) smartcryptCompressorProvider);
    // Builds the encryption view model from the context, the encrypt function, a real intent
    // factory, the shared assets, a file handler, the IO dispatcher and the package manager.
    this.encryptionViewModelProvider = EncryptionViewModel_Factory.create(contextProvider, encryptFunctionProvider, (Provider) IntentFactory_Real_Factory.create(), provideAssets$app_regularPlayStoreReleaseProvider, unManagedFileHandlerProvider, GlobalModule_Companion_ProvideIoDispatcherFactory.create(), providePackageManagerProvider);
    this.privateKeyManagerProvider = PrivateKeyManager_Factory.create(providePrivateKeyStoreFile$app_regularPlayStoreReleaseProvider, providePrivateKeyStore$app_regularPlayStoreReleaseProvider, provideCaKeyStore$app_regularPlayStoreReleaseProvider);
    // The archive manager combines a fresh file handler and key manager with the shared archive
    // and cryptor.
    this.archiveManagerProvider = ArchiveManager_Factory.create(unManagedFileHandlerProvider, provideSmartcryptArchive$app_regularPlayStoreReleaseProvider, privateKeyManagerProvider, provideKeystoreCryptor$app_regularPlayStoreReleaseProvider);
    this.archiveExplorerViewModelProvider = ArchiveExplorerViewModel_Factory.create(contextProvider, archiveManagerProvider, provideAssets$app_regularPlayStoreReleaseProvider, (Provider) IntentFactory_Real_Factory.create(), providePackageManagerProvider);
    // Keyed by view-model class. ViewModelFactory gets this one map, and each entry's provider is
    // unscoped, so every request for a view model builds a new one.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(3).put(LoginViewModel.class, (Provider) loginViewModelProvider).put(EncryptionViewModel.class, (Provider) encryptionViewModelProvider).put(ArchiveExplorerViewModel.class, (Provider) archiveExplorerViewModelProvider).build();
    this.viewModelFactoryProvider = ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider);
    // Must come after the map and factory lines, since it wraps viewModelFactoryProvider; the
    // DoubleCheck fixes the factory for the component's life.
    this.bindViewModelFactory$app_regularPlayStoreReleaseProvider = DoubleCheck.provider((Provider) viewModelFactoryProvider);
  }

  // Installs the application's dispatching injector, so later activity and provider injections can
  // find their subcomponents.
  @Override
  public void inject(ViivoApplication app) {
    injectViivoApplication(app);
  }

  // Fills InitTask's fields from the mix of shared and per-call objects listed in injectInitTask.
  @Override
  public void inject(InitTask initTask) {
    injectInitTask(initTask);
  }

  // AndroidInjector callers (DaggerApplication) reach the typed injections through this one.
  @Override
  public void inject(Object target) {
    // Any other target type falls through and is left untouched, with no error.
    if (target instanceof ViivoApplication) {
      injectViivoApplication((ViivoApplication) target);
    }
  }

  // Returns a new DebugApplier with no dependencies on every call.
  @Override
  public DebugApplier debugApplier() {
    return new DebugApplier();
  }

  // Each call wraps a new single-entry worker map; callers needing one factory should hold the
  // result.
  @Override
  public AppWorkerFactory workerFactory() {
    return new AppWorkerFactory(getMapOfClassOfAndProviderOfChildWorkerFactory());
  }

  // Asks the module on every call rather than reading provideNotificationManagerProvider.
  @Override
  public NotificationManager notificationManager() {
    return EmmModule_ProvideNotificationManagerFactory.provideNotificationManager(context);
  }

  // Hands the application a new DispatchingAndroidInjector built from the fifteen-entry map;
  // nothing else on the application is injected here.
  private ViivoApplication injectViivoApplication(ViivoApplication instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
    return instance;
  }

  // Injects seven fields. The console tree, preferences, scheduler, storage and account enforcer
  // are new per call; the pin lock and the MFA prompt displayer are the shared instances also used
  // by PinActivity and the client.
  private InitTask injectInitTask(InitTask instance) {
    InitTask_MembersInjector.injectConsoleTree(instance, AnalyticsModule_Companion_ProvideConsoleTree$app_regularPlayStoreReleaseFactory.provideConsoleTree$app_regularPlayStoreRelease());
    InitTask_MembersInjector.injectPreferences(instance, getSharedPreferences());
    InitTask_MembersInjector.injectSyncScheduler(instance, getSyncScheduler());
    InitTask_MembersInjector.injectMetaClientStorage(instance, getMetaClientStorage());
    InitTask_MembersInjector.injectPinLock(instance, pinLockEnforcerProvider.get());
    InitTask_MembersInjector.injectAccountEnforcer(instance, getAccountEnforcer());
    InitTask_MembersInjector.injectMfaPromptDisplayer(instance, androidMfaVerificationCallbackProvider.get());
    return instance;
  }

  // The fifteen factory classes below follow one pattern: reject a null target with a
  // NullPointerException, then build a subcomponent bound to that target. The dispatcher calls
  // create and then inject on the result with the same object.
  private final class MainActivitySubcomponentFactory implements AppAndroidModule_ContributeMainActivity$app_regularPlayStoreRelease.MainActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributeMainActivity$app_regularPlayStoreRelease.MainActivitySubcomponent create(
        MainActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MainActivitySubcomponentImpl(activity);
    }
  }

  private final class PinActivitySubcomponentFactory implements AppAndroidModule_ContributePinActivity$app_regularPlayStoreRelease.PinActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributePinActivity$app_regularPlayStoreRelease.PinActivitySubcomponent create(
        PinActivity activity) {
      Preconditions.checkNotNull(activity);
      return new PinActivitySubcomponentImpl(activity);
    }
  }

  private final class SettingsActivitySubcomponentFactory implements AppAndroidModule_ContributeSettingsActivity$app_regularPlayStoreRelease.SettingsActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributeSettingsActivity$app_regularPlayStoreRelease.SettingsActivitySubcomponent create(
        SettingsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SettingsActivitySubcomponentImpl(activity);
    }
  }

  private final class EmailVerificationActivitySubcomponentFactory implements AppAndroidModule_ContributeEmailVerificationActivity$app_regularPlayStoreRelease.EmailVerificationActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributeEmailVerificationActivity$app_regularPlayStoreRelease.EmailVerificationActivitySubcomponent create(
        EmailVerificationActivity activity) {
      Preconditions.checkNotNull(activity);
      return new EmailVerificationActivitySubcomponentImpl(activity);
    }
  }

  private final class PrivateKeysActivitySubcomponentFactory implements AppAndroidModule_ContributePrivateKeysActivity$app_regularPlayStoreRelease.PrivateKeysActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributePrivateKeysActivity$app_regularPlayStoreRelease.PrivateKeysActivitySubcomponent create(
        PrivateKeysActivity activity) {
      Preconditions.checkNotNull(activity);
      return new PrivateKeysActivitySubcomponentImpl(activity);
    }
  }

  private final class SmartkeyEditorActivitySubcomponentFactory implements AppAndroidModule_ContributeSmartkeyEditorActivity$app_regularPlayStoreRelease.SmartkeyEditorActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributeSmartkeyEditorActivity$app_regularPlayStoreRelease.SmartkeyEditorActivitySubcomponent create(
        SmartkeyEditorActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SmartkeyEditorActivitySubcomponentImpl(activity);
    }
  }

  private final class LoginActivitySubcomponentFactory implements AppAndroidModule_ContributeLoginActivity$app_regularPlayStoreRelease.LoginActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributeLoginActivity$app_regularPlayStoreRelease.LoginActivitySubcomponent create(
        LoginActivity activity) {
      Preconditions.checkNotNull(activity);
      return new LoginActivitySubcomponentImpl(activity);
    }
  }

  private final class LogoutActivitySubcomponentFactory implements AppAndroidModule_ContributeLogoutActivity$app_regularPlayStoreRelease.LogoutActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributeLogoutActivity$app_regularPlayStoreRelease.LogoutActivitySubcomponent create(
        LogoutActivity activity) {
      Preconditions.checkNotNull(activity);
      return new LogoutActivitySubcomponentImpl(activity);
    }
  }

  private final class AssetListActivitySubcomponentFactory implements AppAndroidModule_ContributeAssetListActivity$app_regularPlayStoreRelease.AssetListActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributeAssetListActivity$app_regularPlayStoreRelease.AssetListActivitySubcomponent create(
        AssetListActivity activity) {
      Preconditions.checkNotNull(activity);
      return new AssetListActivitySubcomponentImpl(activity);
    }
  }

  private final class ArchiveExplorerActivitySubcomponentFactory implements AppAndroidModule_ContributeArchiveExplorerActivity$app_regularPlayStoreRelease.ArchiveExplorerActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributeArchiveExplorerActivity$app_regularPlayStoreRelease.ArchiveExplorerActivitySubcomponent create(
        ArchiveExplorerActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ArchiveExplorerActivitySubcomponentImpl(activity);
    }
  }

  private final class MigrateActivitySubcomponentFactory implements AppAndroidModule_ContributeMigrateActivity$app_regularPlayStoreRelease.MigrateActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributeMigrateActivity$app_regularPlayStoreRelease.MigrateActivitySubcomponent create(
        MigrateActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MigrateActivitySubcomponentImpl(activity);
    }
  }

  private final class RecoveryActivitySubcomponentFactory implements AppAndroidModule_ContributeRecoveryActivity$app_regularPlayStoreRelease.RecoveryActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributeRecoveryActivity$app_regularPlayStoreRelease.RecoveryActivitySubcomponent create(
        RecoveryActivity activity) {
      Preconditions.checkNotNull(activity);
      return new RecoveryActivitySubcomponentImpl(activity);
    }
  }

  // Same pattern for the content provider; the parameter is the provider being injected, not a
  // javax.inject Provider.
  private final class SmartcryptContentProviderSubcomponentFactory implements AppAndroidModule_ContributeContentProvider$app_regularPlayStoreRelease.SmartcryptContentProviderSubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributeContentProvider$app_regularPlayStoreRelease.SmartcryptContentProviderSubcomponent create(
        SmartcryptContentProvider provider) {
      Preconditions.checkNotNull(provider);
      return new SmartcryptContentProviderSubcomponentImpl(provider);
    }
  }

  private final class EncryptionActivitySubcomponentFactory implements AppAndroidModule_ContributeEncryptionActivity$app_regularPlayStoreRelease.EncryptionActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributeEncryptionActivity$app_regularPlayStoreRelease.EncryptionActivitySubcomponent create(
        EncryptionActivity activity) {
      Preconditions.checkNotNull(activity);
      return new EncryptionActivitySubcomponentImpl(activity);
    }
  }

  private final class CertificateInfoActivitySubcomponentFactory implements AppAndroidModule_ContributeCertificateInfoActivity$app_regularPlayStoreRelease.CertificateInfoActivitySubcomponent.Factory {
    @Override
    public AppAndroidModule_ContributeCertificateInfoActivity$app_regularPlayStoreRelease.CertificateInfoActivitySubcomponent create(
        CertificateInfoActivity activity) {
      Preconditions.checkNotNull(activity);
      return new CertificateInfoActivitySubcomponentImpl(activity);
    }
  }

  // Scope for one MainActivity. It adds the smartkey list, notification list and navigation
  // fragments to the three shared fragments, and builds its own archive provider.
  private final class MainActivitySubcomponentImpl implements AppAndroidModule_ContributeMainActivity$app_regularPlayStoreRelease.MainActivitySubcomponent {
    private Provider<MainActivity> activityProvider;

    private Provider<AssetFilterer> assetFiltererProvider;

    /**
     * Shadows the outer field of the same name, so unqualified uses in this class, such as the
     * smartkey list fragment's, read this per-subcomponent archive.
     */
    private Provider<SmartcryptArchive> provideSmartcryptArchive$app_regularPlayStoreReleaseProvider;

    private Provider<SmartkeyListFragment> smartkeyListFragmentProvider;

    private Provider<NotificationListFragment> notificationListFragmentProvider;

    private Provider<NavigationFragment> navigationFragmentProvider;

    private MainActivitySubcomponentImpl(MainActivity activity) {
      initialize(activity);
    }

    /**
     * Six entries: the three shared fragments, qualified with DaggerGlobalComponent.this to reach
     * the outer fields, plus the three screen fragments from this subcomponent.
     */
    private Map<Class<? extends Fragment>, Provider<Fragment>> getMapOfClassOfAndProviderOfFragment(
        ) {
      return MapBuilder.<Class<? extends Fragment>, Provider<Fragment>>newMapBuilder(6).put(SettingsFragment.class, (Provider) DaggerGlobalComponent.this.settingsFragmentProvider).put(MfaPromptDialog.class, (Provider) DaggerGlobalComponent.this.mfaPromptDialogProvider).put(LogUploadFragment.class, (Provider) DaggerGlobalComponent.this.logUploadFragmentProvider).put(SmartkeyListFragment.class, (Provider) smartkeyListFragmentProvider).put(NotificationListFragment.class, (Provider) notificationListFragmentProvider).put(NavigationFragment.class, (Provider) navigationFragmentProvider).build();
    }

    private AppFragmentFactory getAppFragmentFactory() {
      return new AppFragmentFactory(getMapOfClassOfAndProviderOfFragment());
    }

    @SuppressWarnings("unchecked")
    private void initialize(MainActivity activity) {
      // Wraps the component-wide ObservableAssets, so filtering here sees the same asset updates
      // as other screens.
      this.assetFiltererProvider = AssetFilterer_Factory.create(observableAssetsProvider);
      // Unlike the other subcomponents, this one makes its own SingleCheck archive from the outer
      // dependency providers, so it is built at most once per MainActivity subcomponent,
      // separately from the outer archive.
      this.provideSmartcryptArchive$app_regularPlayStoreReleaseProvider = SingleCheck.provider((Provider) MetaClientModule_Companion_ProvideSmartcryptArchive$app_regularPlayStoreReleaseFactory.create((Provider) DaggerGlobalComponent.this.provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider, provideAuditLog$app_regularPlayStoreReleaseProvider, provideMoshiProvider, (Provider) exitingGlobalExceptionHandlerProvider, bindLogger$app_regularPlayStoreReleaseProvider, providePrivateKeyStore$app_regularPlayStoreReleaseProvider, provideCaKeyStore$app_regularPlayStoreReleaseProvider));
      this.activityProvider = InstanceFactory.create(activity);
      // The activity provider fills two separate parameters of the fragment factory, so the
      // activity serves both roles.
      this.smartkeyListFragmentProvider = SmartkeyListFragment_Factory.create(assetFiltererProvider, provideSmartcryptArchive$app_regularPlayStoreReleaseProvider, (Provider) activityProvider, (Provider) activityProvider);
      this.notificationListFragmentProvider = NotificationListFragment_Factory.create(provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider);
      // The navigation fragment gets the activity and the outer package-manager provider.
      this.navigationFragmentProvider = NavigationFragment_Factory.create((Provider) activityProvider, providePackageManagerProvider);
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    /**
     * MainActivity receives only the dispatcher and a fragment factory holding the six-entry map;
     * no other fields are set.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      return instance;
    }
  }

  // No per-screen bindings, so the activity argument is not stored. Injection reads outer getters
  // only, including the outer three-fragment factory.
  private final class PinActivitySubcomponentImpl implements AppAndroidModule_ContributePinActivity$app_regularPlayStoreRelease.PinActivitySubcomponent {
    private PinActivitySubcomponentImpl(PinActivity activity) {
    }

    @Override
    public void inject(PinActivity activity) {
      injectPinActivity(activity);
    }

    /**
     * Unlike the activities with their own scope, this one uses the outer getAppFragmentFactory,
     * so only the three shared fragments are available.
     */
    private PinActivity injectPinActivity(PinActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      PinActivity_MembersInjector.injectPreferences(instance, getSharedPreferences());
      PinActivity_MembersInjector.injectKeyguardManager(instance, getKeyguardManagerCompatImpl());
      // Same enforcer InitTask received, so pin state is shared between startup and this screen.
      PinActivity_MembersInjector.injectPinLock(instance, pinLockEnforcerProvider.get());
      return instance;
    }
  }

  // Like PinActivity this scope keeps no fields; settings only adds the shared Users on top of the
  // base injections.
  private final class SettingsActivitySubcomponentImpl implements AppAndroidModule_ContributeSettingsActivity$app_regularPlayStoreRelease.SettingsActivitySubcomponent {
    private SettingsActivitySubcomponentImpl(SettingsActivity activity) {
    }

    @Override
    public void inject(SettingsActivity activity) {
      injectSettingsActivity(activity);
    }

    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      SettingsActivity_MembersInjector.injectUsers(instance, provideUsers$app_regularPlayStoreReleaseProvider.get());
      return instance;
    }
  }

  // Adds the email-verification fragment, which checks users, the client and a sync function built
  // on the unscoped sync task.
  private final class EmailVerificationActivitySubcomponentImpl implements AppAndroidModule_ContributeEmailVerificationActivity$app_regularPlayStoreRelease.EmailVerificationActivitySubcomponent {
    private Provider<SyncFunction> syncFunctionProvider;

    private Provider<EmailVerificationFragment> emailVerificationFragmentProvider;

    private EmailVerificationActivitySubcomponentImpl(EmailVerificationActivity activity) {
      initialize(activity);
    }

    private Map<Class<? extends Fragment>, Provider<Fragment>> getMapOfClassOfAndProviderOfFragment(
        ) {
      return MapBuilder.<Class<? extends Fragment>, Provider<Fragment>>newMapBuilder(4).put(SettingsFragment.class, (Provider) DaggerGlobalComponent.this.settingsFragmentProvider).put(MfaPromptDialog.class, (Provider) DaggerGlobalComponent.this.mfaPromptDialogProvider).put(LogUploadFragment.class, (Provider) DaggerGlobalComponent.this.logUploadFragmentProvider).put(EmailVerificationFragment.class, (Provider) emailVerificationFragmentProvider).build();
    }

    private AppFragmentFactory getAppFragmentFactory() {
      return new AppFragmentFactory(getMapOfClassOfAndProviderOfFragment());
    }

    @SuppressWarnings("unchecked")
    private void initialize(EmailVerificationActivity activity) {
      this.syncFunctionProvider = SyncFunction_Factory.create(metaClientSyncTaskProvider);
      // The fragment provider is unscoped, so every request through the fragment factory gets a
      // new fragment with a new SyncFunction and sync task.
      this.emailVerificationFragmentProvider = EmailVerificationFragment_Factory.create(provideUsers$app_regularPlayStoreReleaseProvider, (Provider) provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider, (Provider) syncFunctionProvider);
    }

    @Override
    public void inject(EmailVerificationActivity activity) {
      injectEmailVerificationActivity(activity);
    }

    private EmailVerificationActivity injectEmailVerificationActivity(EmailVerificationActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      return instance;
    }
  }

  // Adds the private-keys list and a presenter scoped to this activity instance.
  private final class PrivateKeysActivitySubcomponentImpl implements AppAndroidModule_ContributePrivateKeysActivity$app_regularPlayStoreRelease.PrivateKeysActivitySubcomponent {
    private Provider<PrivateKeysActivity> activityProvider;

    /**
     * Shadows the outer key-manager field but is built from the same outer keystore and file
     * providers, so both managers operate on the same keystores.
     */
    private Provider<PrivateKeyManager> privateKeyManagerProvider;

    private Provider<PrivateKeysPresenter> providePrivateKeysPresenter$app_regularPlayStoreReleaseProvider;

    private Provider<PrivateKeysListFragment> privateKeysListFragmentProvider;

    private PrivateKeysActivitySubcomponentImpl(PrivateKeysActivity activity) {
      initialize(activity);
    }

    private Map<Class<? extends Fragment>, Provider<Fragment>> getMapOfClassOfAndProviderOfFragment(
        ) {
      return MapBuilder.<Class<? extends Fragment>, Provider<Fragment>>newMapBuilder(4).put(SettingsFragment.class, (Provider) DaggerGlobalComponent.this.settingsFragmentProvider).put(MfaPromptDialog.class, (Provider) DaggerGlobalComponent.this.mfaPromptDialogProvider).put(LogUploadFragment.class, (Provider) DaggerGlobalComponent.this.logUploadFragmentProvider).put(PrivateKeysListFragment.class, (Provider) privateKeysListFragmentProvider).build();
    }

    private AppFragmentFactory getAppFragmentFactory() {
      return new AppFragmentFactory(getMapOfClassOfAndProviderOfFragment());
    }

    @SuppressWarnings("unchecked")
    private void initialize(PrivateKeysActivity activity) {
      this.activityProvider = InstanceFactory.create(activity);
      this.privateKeyManagerProvider = PrivateKeyManager_Factory.create(providePrivateKeyStoreFile$app_regularPlayStoreReleaseProvider, providePrivateKeyStore$app_regularPlayStoreReleaseProvider, provideCaKeyStore$app_regularPlayStoreReleaseProvider);
      // DoubleCheck inside the subcomponent, so the list fragment and the activity's injected
      // presenter are one object for the life of this activity's subcomponent.
      this.providePrivateKeysPresenter$app_regularPlayStoreReleaseProvider = DoubleCheck.provider((Provider) PrivateKeysActivityModule_Companion_ProvidePrivateKeysPresenter$app_regularPlayStoreReleaseFactory.create(activityProvider, privateKeyManagerProvider, provideContentResolverProvider));
      this.privateKeysListFragmentProvider = PrivateKeysListFragment_Factory.create(providePrivateKeysPresenter$app_regularPlayStoreReleaseProvider);
    }

    @Override
    public void inject(PrivateKeysActivity activity) {
      injectPrivateKeysActivity(activity);
    }

    private PrivateKeysActivity injectPrivateKeysActivity(PrivateKeysActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      // Reads the memoized presenter, which builds it on the first call if no fragment has asked
      // yet.
      PrivateKeysActivity_MembersInjector.injectPresenter(instance, providePrivateKeysPresenter$app_regularPlayStoreReleaseProvider.get());
      return instance;
    }
  }

  // Adds a recipient-selection fragment built from the activity, and gives the activity a backend
  // over the shared observable assets and client.
  private final class SmartkeyEditorActivitySubcomponentImpl implements AppAndroidModule_ContributeSmartkeyEditorActivity$app_regularPlayStoreRelease.SmartkeyEditorActivitySubcomponent {
    private Provider<SmartkeyEditorActivity> activityProvider;

    private Provider<RecipientSelectionFragment> recipientSelectionFragmentProvider;

    private SmartkeyEditorActivitySubcomponentImpl(SmartkeyEditorActivity activity) {
      initialize(activity);
    }

    private Map<Class<? extends Fragment>, Provider<Fragment>> getMapOfClassOfAndProviderOfFragment(
        ) {
      return MapBuilder.<Class<? extends Fragment>, Provider<Fragment>>newMapBuilder(4).put(SettingsFragment.class, (Provider) DaggerGlobalComponent.this.settingsFragmentProvider).put(MfaPromptDialog.class, (Provider) DaggerGlobalComponent.this.mfaPromptDialogProvider).put(LogUploadFragment.class, (Provider) DaggerGlobalComponent.this.logUploadFragmentProvider).put(RecipientSelectionFragment.class, (Provider) recipientSelectionFragmentProvider).build();
    }

    private AppFragmentFactory getAppFragmentFactory() {
      return new AppFragmentFactory(getMapOfClassOfAndProviderOfFragment());
    }

    @SuppressWarnings("unchecked")
    private void initialize(SmartkeyEditorActivity activity) {
      this.activityProvider = InstanceFactory.create(activity);
      this.recipientSelectionFragmentProvider = RecipientSelectionFragment_Factory.create((Provider) activityProvider);
    }

    @Override
    public void inject(SmartkeyEditorActivity activity) {
      injectSmartkeyEditorActivity(activity);
    }

    private SmartkeyEditorActivity injectSmartkeyEditorActivity(SmartkeyEditorActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      SmartkeyEditorActivity_MembersInjector.injectBackend(instance, getSmartkeyEditorBackend());
      return instance;
    }

    /**
     * A new backend per call; injectSmartkeyEditorActivity calls it once per injected activity.
     */
    private SmartkeyEditorBackend getSmartkeyEditorBackend() {
      return new SmartkeyEditorBackend(observableAssetsProvider.get(), provideRefreshingMetaClient$app_regularPlayStoreReleaseProvider.get());
    }
  }

  // Adds the login fragment; the activity also receives the shared Users.
  private final class LoginActivitySubcomponentImpl implements AppAndroidModule_ContributeLoginActivity$app_regularPlayStoreRelease.LoginActivitySubcomponent {
    private Provider<LoginFragment> loginFragmentProvider;

    private LoginActivitySubcomponentImpl(LoginActivity activity) {
      initialize(activity);
    }

    private Map<Class<? extends Fragment>, Provider<Fragment>> getMapOfClassOfAndProviderOfFragment(
        ) {
      return MapBuilder.<Class<? extends Fragment>, Provider<Fragment>>newMapBuilder(4).put(SettingsFragment.class, (Provider) DaggerGlobalComponent.this.settingsFragmentProvider).put(MfaPromptDialog.class, (Provider) DaggerGlobalComponent.this.mfaPromptDialogProvider).put(LogUploadFragment.class, (Provider) DaggerGlobalComponent.this.logUploadFragmentProvider).put(LoginFragment.class, (Provider) loginFragmentProvider).build();
    }

    private AppFragmentFactory getAppFragmentFactory() {
      return new AppFragmentFactory(getMapOfClassOfAndProviderOfFragment());
    }

    @SuppressWarnings("unchecked")
    private void initialize(LoginActivity activity) {
      // The fragment gets the component-wide view-model factory, so its LoginViewModel comes from
      // the map built in initialize.
      this.loginFragmentProvider = LoginFragment_Factory.create(bindViewModelFactory$app_regularPlayStoreReleaseProvider);
    }

    @Override
    public void inject(LoginActivity activity) {
      injectLoginActivity(activity);
    }

    private LoginActivity injectLoginActivity(LoginActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      LoginActivity_MembersInjector.injectUsers(instance, provideUsers$app_regularPlayStoreReleaseProvider.get());
      return instance;
    }
  }

  // No per-screen fragments; only the logout task is added to the base injections.
  private final class LogoutActivitySubcomponentImpl implements AppAndroidModule_ContributeLogoutActivity$app_regularPlayStoreRelease.LogoutActivitySubcomponent {
    private LogoutActivitySubcomponentImpl(LogoutActivity activity) {
    }

    @Override
    public void inject(LogoutActivity activity) {
      injectLogoutActivity(activity);
    }

    private LogoutActivity injectLogoutActivity(LogoutActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      LogoutActivity_MembersInjector.injectLogoutTask(instance, getLogoutTask());
      return instance;
    }

    /**
     * Built per injection from the outer context, the shared account operations and a fresh
     * WorkManager lookup.
     */
    private LogoutTask getLogoutTask() {
      return new LogoutTask(context, provideAccountOperations$app_regularPlayStoreReleaseProvider.get(), getWorkManager());
    }
  }

  // Adds only the smartkey list fragment, with its own asset filterer.
  private final class AssetListActivitySubcomponentImpl implements AppAndroidModule_ContributeAssetListActivity$app_regularPlayStoreRelease.AssetListActivitySubcomponent {
    private Provider<AssetListActivity> activityProvider;

    private Provider<AssetFilterer> assetFiltererProvider;

    private Provider<SmartkeyListFragment> smartkeyListFragmentProvider;

    private AssetListActivitySubcomponentImpl(AssetListActivity activity) {
      initialize(activity);
    }

    private Map<Class<? extends Fragment>, Provider<Fragment>> getMapOfClassOfAndProviderOfFragment(
        ) {
      return MapBuilder.<Class<? extends Fragment>, Provider<Fragment>>newMapBuilder(4).put(SettingsFragment.class, (Provider) DaggerGlobalComponent.this.settingsFragmentProvider).put(MfaPromptDialog.class, (Provider) DaggerGlobalComponent.this.mfaPromptDialogProvider).put(LogUploadFragment.class, (Provider) DaggerGlobalComponent.this.logUploadFragmentProvider).put(SmartkeyListFragment.class, (Provider) smartkeyListFragmentProvider).build();
    }

    private AppFragmentFactory getAppFragmentFactory() {
      return new AppFragmentFactory(getMapOfClassOfAndProviderOfFragment());
    }

    @SuppressWarnings("unchecked")
    private void initialize(AssetListActivity activity) {
      this.assetFiltererProvider = AssetFilterer_Factory.create(observableAssetsProvider);
      this.activityProvider = InstanceFactory.create(activity);
      // No archive field is declared here, so the unqualified name reads the outer SingleCheck
      // archive, unlike the main screen's own copy; as on the main screen, the activity fills two
      // parameters.
      this.smartkeyListFragmentProvider = SmartkeyListFragment_Factory.create(assetFiltererProvider, provideSmartcryptArchive$app_regularPlayStoreReleaseProvider, (Provider) activityProvider, (Provider) activityProvider);
    }

    @Override
    public void inject(AssetListActivity activity) {
      injectAssetListActivity(activity);
    }

    private AssetListActivity injectAssetListActivity(AssetListActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      return instance;
    }
  }

  // The largest scope: the explorer fragment, three dialogs and the SD-card permission pair, which
  // is cyclic because the permission fragment needs a fragment factory whose map contains it.
  private final class ArchiveExplorerActivitySubcomponentImpl implements AppAndroidModule_ContributeArchiveExplorerActivity$app_regularPlayStoreRelease.ArchiveExplorerActivitySubcomponent {
    private Provider<ArchiveExplorerActivity> activityProvider;

    private Provider<ArchiveExplorerFragment> archiveExplorerFragmentProvider;

    private Provider<PasswordDialog> passwordDialogProvider;

    private Provider<InvalidArchiveSignatureDialog> invalidArchiveSignatureDialogProvider;

    private Provider<InvalidEntrySignatureDialog> invalidEntrySignatureDialogProvider;

    private Provider<SdCardPermissionsDialog> sdCardPermissionsDialogProvider;

    private Provider<SdCardPermissionFragment> sdCardPermissionFragmentProvider;

    /**
     * Used only by the SD-card permission fragment. The activity itself gets a separate factory
     * from getAppFragmentFactory over the same providers, so both resolve to the same memoized
     * permission fragment.
     */
    private Provider<AppFragmentFactory> appFragmentFactoryProvider;

    private ArchiveExplorerActivitySubcomponentImpl(ArchiveExplorerActivity activity) {
      initialize(activity);
    }

    private Map<Class<? extends Fragment>, Provider<Fragment>> getMapOfClassOfAndProviderOfFragment(
        ) {
      // Nine entries, mirroring the map in initialize; both must list the same fragments or the
      // activity's factory and the permission fragment's factory will disagree.
      return MapBuilder.<Class<? extends Fragment>, Provider<Fragment>>newMapBuilder(9).put(SettingsFragment.class, (Provider) DaggerGlobalComponent.this.settingsFragmentProvider).put(MfaPromptDialog.class, (Provider) DaggerGlobalComponent.this.mfaPromptDialogProvider).put(LogUploadFragment.class, (Provider) DaggerGlobalComponent.this.logUploadFragmentProvider).put(ArchiveExplorerFragment.class, (Provider) archiveExplorerFragmentProvider).put(PasswordDialog.class, (Provider) passwordDialogProvider).put(InvalidArchiveSignatureDialog.class, (Provider) invalidArchiveSignatureDialogProvider).put(InvalidEntrySignatureDialog.class, (Provider) invalidEntrySignatureDialogProvider).put(SdCardPermissionsDialog.class, (Provider) sdCardPermissionsDialogProvider).put(SdCardPermissionFragment.class, (Provider) sdCardPermissionFragmentProvider).build();
    }

    private AppFragmentFactory getAppFragmentFactory() {
      return new AppFragmentFactory(getMapOfClassOfAndProviderOfFragment());
    }

    @SuppressWarnings("unchecked")
    private void initialize(ArchiveExplorerActivity activity) {
      this.activityProvider = InstanceFactory.create(activity);
      this.archiveExplorerFragmentProvider = ArchiveExplorerFragment_Factory.create((Provider) activityProvider);
      this.passwordDialogProvider = PasswordDialog_Factory.create((Provider) activityProvider);
      this.invalidArchiveSignatureDialogProvider = InvalidArchiveSignatureDialog_Factory.create((Provider) activityProvider);
      this.invalidEntrySignatureDialogProvider = InvalidEntrySignatureDialog_Factory.create((Provider) activityProvider);
      // Both SD-card providers start empty because the factory map on the next statement must
      // include them before their real providers exist.
      this.sdCardPermissionsDialogProvider = new DelegateFactory<SdCardPermissionsDialog>();
      this.sdCardPermissionFragmentProvider = new DelegateFactory<SdCardPermissionFragment>();
      this.appFragmentFactoryProvider = AppFragmentFactory_Factory.create(MapProviderFactory.<Class<? extends Fragment>, Fragment>builder(9).put(SettingsFragment.class, (Provider) DaggerGlobalComponent.this.settingsFragmentProvider).put(MfaPromptDialog.class, (Provider) DaggerGlobalComponent.this.mfaPromptDialogProvider).put(LogUploadFragment.class, (Provider) DaggerGlobalComponent.this.logUploadFragmentProvider).put(ArchiveExplorerFragment.class, (Provider) archiveExplorerFragmentProvider).put(PasswordDialog.class, (Provider) passwordDialogProvider).put(InvalidArchiveSignatureDialog.class, (Provider) invalidArchiveSignatureDialogProvider).put(InvalidEntrySignatureDialog.class, (Provider) invalidEntrySignatureDialogProvider).put(SdCardPermissionsDialog.class, (Provider) sdCardPermissionsDialogProvider).put(SdCardPermissionFragment.class, (Provider) sdCardPermissionFragmentProvider).build());
      // The permission fragment is set first, as a DoubleCheck over the activity and the fragment
      // factory, so there is one per activity scope.
      DelegateFactory.setDelegate(sdCardPermissionFragmentProvider, DoubleCheck.provider(SdCardPermissionFragment_Factory.create((Provider) activityProvider, appFragmentFactoryProvider)));
      // The dialog stays unscoped, but each new dialog wraps the same memoized permission
      // fragment.
      DelegateFactory.setDelegate(sdCardPermissionsDialogProvider, SdCardPermissionsDialog_Factory.create((Provider) sdCardPermissionFragmentProvider));
    }

    @Override
    public void inject(ArchiveExplorerActivity activity) {
      injectArchiveExplorerActivity(activity);
    }

    private ArchiveExplorerActivity injectArchiveExplorerActivity(ArchiveExplorerActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      // The activity gets the shared view-model factory, from which ArchiveExplorerViewModel is
      // built.
      ArchiveExplorerActivity_MembersInjector.injectViewModelFactory(instance, bindViewModelFactory$app_regularPlayStoreReleaseProvider.get());
      return instance;
    }
  }

  // No per-screen bindings; migration adds only its function to the base injections.
  private final class MigrateActivitySubcomponentImpl implements AppAndroidModule_ContributeMigrateActivity$app_regularPlayStoreRelease.MigrateActivitySubcomponent {
    private MigrateActivitySubcomponentImpl(MigrateActivity activity) {
    }

    @Override
    public void inject(MigrateActivity activity) {
      injectMigrateActivity(activity);
    }

    private MigrateActivity injectMigrateActivity(MigrateActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      MigrateActivity_MembersInjector.injectMigrateFunction(instance, getMigrateFunction());
      return instance;
    }

    /**
     * A new function per injection, over the shared account operations.
     */
    private MigrateFunction getMigrateFunction() {
      return new MigrateFunction(provideAccountOperations$app_regularPlayStoreReleaseProvider.get());
    }
  }

  // Adds the change-password and recovery fragments with the functions they call.
  private final class RecoveryActivitySubcomponentImpl implements AppAndroidModule_ContributeRecoveryActivity$app_regularPlayStoreRelease.RecoveryActivitySubcomponent {
    private Provider<RecoveryActivity> activityProvider;

    private Provider<ChangePasswordFunction> changePasswordFunctionProvider;

    private Provider<ChangePasswordFragment> changePasswordFragmentProvider;

    private Provider<RequestRecoveryEmailTask> requestRecoveryEmailTaskProvider;

    private Provider<RecoverPasswordFunction> recoverPasswordFunctionProvider;

    private Provider<RecoveryFragment> recoveryFragmentProvider;

    private RecoveryActivitySubcomponentImpl(RecoveryActivity activity) {
      initialize(activity);
    }

    private Map<Class<? extends Fragment>, Provider<Fragment>> getMapOfClassOfAndProviderOfFragment(
        ) {
      return MapBuilder.<Class<? extends Fragment>, Provider<Fragment>>newMapBuilder(5).put(SettingsFragment.class, (Provider) DaggerGlobalComponent.this.settingsFragmentProvider).put(MfaPromptDialog.class, (Provider) DaggerGlobalComponent.this.mfaPromptDialogProvider).put(LogUploadFragment.class, (Provider) DaggerGlobalComponent.this.logUploadFragmentProvider).put(ChangePasswordFragment.class, (Provider) changePasswordFragmentProvider).put(RecoveryFragment.class, (Provider) recoveryFragmentProvider).build();
    }

    private AppFragmentFactory getAppFragmentFactory() {
      return new AppFragmentFactory(getMapOfClassOfAndProviderOfFragment());
    }

    @SuppressWarnings("unchecked")
    private void initialize(RecoveryActivity activity) {
      this.activityProvider = InstanceFactory.create(activity);
      // Password changes go through a new sign-in controller over the shared users.
      this.changePasswordFunctionProvider = ChangePasswordFunction_Factory.create(provideUsers$app_regularPlayStoreReleaseProvider, (Provider) metaClientSignInControllerProvider);
      this.changePasswordFragmentProvider = ChangePasswordFragment_Factory.create((Provider) activityProvider, (Provider) changePasswordFunctionProvider);
      // The recovery email task and the recover function both use the shared account operations;
      // the task also reads the shared users.
      this.requestRecoveryEmailTaskProvider = RequestRecoveryEmailTask_Factory.create(provideAccountOperations$app_regularPlayStoreReleaseProvider, provideUsers$app_regularPlayStoreReleaseProvider);
      this.recoverPasswordFunctionProvider = RecoverPasswordFunction_Factory.create(provideAccountOperations$app_regularPlayStoreReleaseProvider);
      // The fragment's parameters come in the factory's order: the email task, the recover
      // function, then the activity.
      this.recoveryFragmentProvider = RecoveryFragment_Factory.create((Provider) requestRecoveryEmailTaskProvider, (Provider) recoverPasswordFunctionProvider, (Provider) activityProvider);
    }

    @Override
    public void inject(RecoveryActivity activity) {
      injectRecoveryActivity(activity);
    }

    private RecoveryActivity injectRecoveryActivity(RecoveryActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      return instance;
    }
  }

  // The content provider needs no fragments or dispatcher, so only its two fields are set.
  private final class SmartcryptContentProviderSubcomponentImpl implements AppAndroidModule_ContributeContentProvider$app_regularPlayStoreRelease.SmartcryptContentProviderSubcomponent {
    private SmartcryptContentProviderSubcomponentImpl(SmartcryptContentProvider provider) {
    }

    @Override
    public void inject(SmartcryptContentProvider provider) {
      injectSmartcryptContentProvider(provider);
    }

    private SmartcryptContentProvider injectSmartcryptContentProvider(SmartcryptContentProvider instance) {
      // Passes the unscoped provider, not an instance, so each get() the content provider makes
      // builds a new ArchiveManager.
      SmartcryptContentProvider_MembersInjector.injectArchiveManager(instance, archiveManagerProvider);
      // The cryptor is the component's shared instance, read at injection time.
      SmartcryptContentProvider_MembersInjector.injectCryptor(instance, provideKeystoreCryptor$app_regularPlayStoreReleaseProvider.get());
      return instance;
    }
  }

  // Adds the encryption fragment and the same cyclic SD-card pair as the archive explorer, built
  // for this scope.
  private final class EncryptionActivitySubcomponentImpl implements AppAndroidModule_ContributeEncryptionActivity$app_regularPlayStoreRelease.EncryptionActivitySubcomponent {
    private Provider<EncryptionFragment> encryptionFragmentProvider;

    private Provider<SdCardPermissionsDialog> sdCardPermissionsDialogProvider;

    private Provider<SdCardPermissionFragment> sdCardPermissionFragmentProvider;

    private Provider<AppFragmentFactory> appFragmentFactoryProvider;

    private EncryptionActivitySubcomponentImpl(EncryptionActivity activity) {
      initialize(activity);
    }

    private Map<Class<? extends Fragment>, Provider<Fragment>> getMapOfClassOfAndProviderOfFragment(
        ) {
      return MapBuilder.<Class<? extends Fragment>, Provider<Fragment>>newMapBuilder(6).put(SettingsFragment.class, (Provider) DaggerGlobalComponent.this.settingsFragmentProvider).put(MfaPromptDialog.class, (Provider) DaggerGlobalComponent.this.mfaPromptDialogProvider).put(LogUploadFragment.class, (Provider) DaggerGlobalComponent.this.logUploadFragmentProvider).put(EncryptionFragment.class, (Provider) encryptionFragmentProvider).put(SdCardPermissionsDialog.class, (Provider) sdCardPermissionsDialogProvider).put(SdCardPermissionFragment.class, (Provider) sdCardPermissionFragmentProvider).build();
    }

    private AppFragmentFactory getAppFragmentFactory() {
      return new AppFragmentFactory(getMapOfClassOfAndProviderOfFragment());
    }

    @SuppressWarnings("unchecked")
    private void initialize(EncryptionActivity activity) {
      // DoubleCheck so this subcomponent hands out one encryption fragment; it is built from the
      // shared archive, the shared view-model factory and the default dispatcher.
      this.encryptionFragmentProvider = DoubleCheck.provider(EncryptionFragment_Factory.create(provideSmartcryptArchive$app_regularPlayStoreReleaseProvider, bindViewModelFactory$app_regularPlayStoreReleaseProvider, GlobalModule_Companion_ProvideDefaultDispatcherFactory.create()));
      // Empty placeholders, for the same reason as in the archive explorer scope: the map below
      // must include them before their providers exist.
      this.sdCardPermissionsDialogProvider = new DelegateFactory<SdCardPermissionsDialog>();
      this.sdCardPermissionFragmentProvider = new DelegateFactory<SdCardPermissionFragment>();
      this.appFragmentFactoryProvider = AppFragmentFactory_Factory.create(MapProviderFactory.<Class<? extends Fragment>, Fragment>builder(6).put(SettingsFragment.class, (Provider) DaggerGlobalComponent.this.settingsFragmentProvider).put(MfaPromptDialog.class, (Provider) DaggerGlobalComponent.this.mfaPromptDialogProvider).put(LogUploadFragment.class, (Provider) DaggerGlobalComponent.this.logUploadFragmentProvider).put(EncryptionFragment.class, (Provider) encryptionFragmentProvider).put(SdCardPermissionsDialog.class, (Provider) sdCardPermissionsDialogProvider).put(SdCardPermissionFragment.class, (Provider) sdCardPermissionFragmentProvider).build());
      // Here the first dependency of SdCardPermissionFragment is met by the encryption fragment
      // provider, where the archive explorer passes the activity. Both are scoped to the activity,
      // so the listeners are the fragments on screen.
      DelegateFactory.setDelegate(sdCardPermissionFragmentProvider, DoubleCheck.provider(SdCardPermissionFragment_Factory.create((Provider) encryptionFragmentProvider, appFragmentFactoryProvider)));
      // Set after the fragment delegate, so each new dialog wraps the memoized permission fragment
      // of this scope.
      DelegateFactory.setDelegate(sdCardPermissionsDialogProvider, SdCardPermissionsDialog_Factory.create((Provider) sdCardPermissionFragmentProvider));
    }

    @Override
    public void inject(EncryptionActivity activity) {
      injectEncryptionActivity(activity);
    }

    private EncryptionActivity injectEncryptionActivity(EncryptionActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      return instance;
    }
  }

  // No per-screen bindings; only the base dispatcher and the three-fragment factory are injected.
  private final class CertificateInfoActivitySubcomponentImpl implements AppAndroidModule_ContributeCertificateInfoActivity$app_regularPlayStoreRelease.CertificateInfoActivitySubcomponent {
    private CertificateInfoActivitySubcomponentImpl(CertificateInfoActivity activity) {
    }

    @Override
    public void inject(CertificateInfoActivity activity) {
      injectCertificateInfoActivity(activity);
    }

    private CertificateInfoActivity injectCertificateInfoActivity(CertificateInfoActivity instance) {
      AppActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      AppActivity_MembersInjector.injectFragmentFactory(instance, getAppFragmentFactory());
      return instance;
    }
  }

  // Holds the one required input until build(); each build() makes an independent component with
  // its own memoized instances.
  private static final class Builder implements GlobalComponent.Builder {
    private Context context;

    @Override
    public Builder context(Context context) {
      // Rejects null at once with a NullPointerException, so a missing context is caught here
      // rather than deep in the graph.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public GlobalComponent build() {
      // Throws IllegalStateException if context(...) was never called, before any component is
      // constructed.
      Preconditions.checkBuilderRequirement(context, Context.class);
      return new DaggerGlobalComponent(context);
    }
  }
}
