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
     * MainActivity's injector also installs MainActivityModule, so the main-screen fragments and
     * the listener bindings that point back at the activity exist only in that subcomponent.
     */
    @ContributesAndroidInjector(
        modules = [
            MainActivityModule::class,
        ],
    )
    internal abstract fun contributeMainActivity(): MainActivity

    @ContributesAndroidInjector
    internal abstract fun contributeLoginActivity(): LoginActivity

    @ContributesAndroidInjector
    internal abstract fun contributeMigrateActivity(): MigrateActivity

    @ContributesAndroidInjector
    internal abstract fun contributePinActivity(): PinActivity

    @ContributesAndroidInjector
    internal abstract fun contributeRecoveryActivity(): RecoveryActivity

    @ContributesAndroidInjector
    internal abstract fun contributeSmartkeyEditorActivity(): SmartkeyEditorActivity

    @ContributesAndroidInjector
    internal abstract fun contributeEncryptionActivity(): EncryptionActivity

    @ContributesAndroidInjector
    internal abstract fun contributeEmailVerificationActivity(): EmailVerificationActivity

    @ContributesAndroidInjector
    internal abstract fun contributeLogoutActivity(): LogoutActivity

    @ContributesAndroidInjector
    internal abstract fun contributeAssetListActivity(): AssetListActivity

    @ContributesAndroidInjector
    internal abstract fun contributeArchiveExplorerActivity(): ArchiveExplorerActivity

    @PerActivity
    @ContributesAndroidInjector
    internal abstract fun contributePrivateKeysActivity(): PrivateKeysActivity

    /**
     * The content provider gets its own injector entry alongside the activities so it can be
     * member-injected too.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeContentProvider(): SmartcryptContentProvider

    @ContributesAndroidInjector
    internal abstract fun contributeSettingsActivity(): SettingsActivity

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
