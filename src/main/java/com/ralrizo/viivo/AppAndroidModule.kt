/*
 * Registers each screen and the content provider with dagger.android so they can receive
 * injection, and adds three fragments to a class-keyed fragment map. Each
 * ContributesAndroidInjector method makes Dagger generate a subcomponent for its return type, and
 * the modules listed in the annotation are installed only in that subcomponent, so their bindings
 * are visible to that one target. The fragment bindings at the end are not inside any such
 * subcomponent: they go into the graph of whatever component installs this module, next to the
 * injector factories.
 */
package com.ralrizo.viivo

import androidx.fragment.app.Fragment

import com.ralrizo.viivo.account.LogoutActivity
import com.ralrizo.viivo.account.MfaPromptDialog
import com.ralrizo.viivo.account.login.LoginActivity
import com.ralrizo.viivo.account.migrate.MigrateActivity
import com.ralrizo.viivo.account.pin.PinActivity
import com.ralrizo.viivo.account.recovery.RecoveryActivity
import com.ralrizo.viivo.account.settings.LogUploadFragment
import com.ralrizo.viivo.account.settings.SettingsActivity
import com.ralrizo.viivo.account.settings.SettingsFragment
import com.ralrizo.viivo.account.verification.EmailVerificationActivity
import com.ralrizo.viivo.app.FragmentKey
import com.ralrizo.viivo.app.PerActivity
import com.ralrizo.viivo.archive.ArchiveExplorerActivity
import com.ralrizo.viivo.certificates.PrivateKeysActivity
import com.ralrizo.viivo.contacts.SmartkeyEditorActivity
import com.ralrizo.viivo.encryption.AssetListActivity
import com.ralrizo.viivo.encryption.EncryptionActivity
import com.ralrizo.viivo.files.SmartcryptContentProvider
import com.ralrizo.viivo.account.login.LoginActivityModule
import com.ralrizo.viivo.account.migrate.MigrateModule
import com.ralrizo.viivo.account.recovery.RecoveryActivityModule
import com.ralrizo.viivo.account.verification.EmailVerificationActivityModule
import com.ralrizo.viivo.archive.ArchiveExplorerActivityModule
import com.ralrizo.viivo.certificates.CertificateInfoActivity
import com.ralrizo.viivo.certificates.PrivateKeysActivityModule
import com.ralrizo.viivo.contacts.RecipientSelectionModule
import com.ralrizo.viivo.encryption.AssetListActivityModule
import com.ralrizo.viivo.encryption.EncryptionModule
import com.ralrizo.viivo.permissions.PermissionsModule

import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector
import dagger.multibindings.IntoMap

/**
 * Provides all activities and fragments in the app.
 */
@Module
@Suppress("TooManyFunctions")
abstract class AppAndroidModule {
    /**
     * MainActivityModule binds MainActivity itself to listener interfaces. That only resolves
     * because dagger.android puts the activity instance into this generated subcomponent.
     */
    @ContributesAndroidInjector(
        modules = [
            MainActivityModule::class,
        ],
    )
    internal abstract fun contributeMainActivity(): MainActivity

    @ContributesAndroidInjector(modules = [LoginActivityModule::class])
    internal abstract fun contributeLoginActivity(): LoginActivity

    @ContributesAndroidInjector(modules = [MigrateModule::class])
    internal abstract fun contributeMigrateActivity(): MigrateActivity

    /**
     * With no modules listed, PinActivity can only use bindings from the parent graph.
     */
    @ContributesAndroidInjector
    internal abstract fun contributePinActivity(): PinActivity

    @ContributesAndroidInjector(modules = [RecoveryActivityModule::class])
    internal abstract fun contributeRecoveryActivity(): RecoveryActivity

    @ContributesAndroidInjector(modules = [RecipientSelectionModule::class])
    internal abstract fun contributeSmartkeyEditorActivity(): SmartkeyEditorActivity

    /**
     * PerActivity scopes the generated subcomponent, so any PerActivity binding in
     * EncryptionModule or PermissionsModule gets one instance per injected activity.
     * PermissionsModule is also installed for the archive explorer, and each of the two
     * subcomponents keeps its own instances.
     */
    @PerActivity
    @ContributesAndroidInjector(modules = [EncryptionModule::class, PermissionsModule::class])
    internal abstract fun contributeEncryptionActivity(): EncryptionActivity

    @ContributesAndroidInjector(modules = [EmailVerificationActivityModule::class])
    internal abstract fun contributeEmailVerificationActivity(): EmailVerificationActivity

    @ContributesAndroidInjector
    internal abstract fun contributeLogoutActivity(): LogoutActivity

    @ContributesAndroidInjector(modules = [AssetListActivityModule::class])
    internal abstract fun contributeAssetListActivity(): AssetListActivity

    @PerActivity
    @ContributesAndroidInjector(modules = [ArchiveExplorerActivityModule::class, PermissionsModule::class])
    internal abstract fun contributeArchiveExplorerActivity(): ArchiveExplorerActivity

    @PerActivity
    @ContributesAndroidInjector(modules = [PrivateKeysActivityModule::class])
    internal abstract fun contributePrivateKeysActivity(): PrivateKeysActivity

    /**
     * The returned type is a ContentProvider, not an activity, so this module contributes
     * injectors for providers as well as screens.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeContentProvider(): SmartcryptContentProvider

    @ContributesAndroidInjector
    internal abstract fun contributeSettingsActivity(): SettingsActivity

    @ContributesAndroidInjector
    internal abstract fun contributeCertificateInfoActivity(): CertificateInfoActivity

    /**
     * Each of these three methods adds the fragment to the Fragment multibinding map under its own
     * class. Two entries with the same key make the Dagger build fail.
     */
    @FragmentKey(SettingsFragment::class)
    @Binds
    @IntoMap
    internal abstract fun bindSettingsFragment(fragment: SettingsFragment): Fragment

    @FragmentKey(LogUploadFragment::class)
    @Binds
    @IntoMap
    internal abstract fun bindLogUploadFragment(fragment: LogUploadFragment): Fragment

    @FragmentKey(MfaPromptDialog::class)
    @Binds
    @IntoMap
    internal abstract fun bindMfaPromptDialog(fragment: MfaPromptDialog): Fragment
}
