/*
 * Registers the archive screen's fragment and dialog classes with Dagger and points their listener
 * interfaces at ArchiveExplorerActivity. Each IntoMap binding adds its class to a map of Fragment
 * values keyed by fragment class, so code that injects that map can create these fragments by
 * class. Each plain Binds method makes an injected listener of that type resolve to the activity,
 * which therefore must implement every one of these interfaces.
 */
package com.ralrizo.viivo.archive

import androidx.fragment.app.Fragment
import com.ralrizo.viivo.app.FragmentKey
import com.ralrizo.viivo.permissions.SdCardPermissionFragment
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * Dagger reads these abstract methods at compile time and nothing calls them directly, which is
 * why the unused warning is suppressed.
 */
@Suppress("unused")
@Module
internal abstract class ArchiveExplorerActivityModule {

    @Binds
    @IntoMap
    @FragmentKey(ArchiveExplorerFragment::class)
    internal abstract fun contributeArchiveExplorerFragment(value: ArchiveExplorerFragment): Fragment

    @Binds
    @IntoMap
    @FragmentKey(PasswordDialog::class)
    internal abstract fun contributePasswordDialog(value: PasswordDialog): Fragment

    @Binds
    @IntoMap
    @FragmentKey(InvalidArchiveSignatureDialog::class)
    internal abstract fun contributeInvalidArchiveSignatureDialog(value: InvalidArchiveSignatureDialog): Fragment

    @Binds
    @IntoMap
    @FragmentKey(InvalidEntrySignatureDialog::class)
    internal abstract fun contributeInvalidEntrySignatureDialog(value: InvalidEntrySignatureDialog): Fragment

    /**
     * ArchiveExplorerFragment takes its ArchiveListener in its constructor, so this binding gives
     * it the hosting activity.
     */
    @Binds
    internal abstract fun provideArchiveExplorerFragmentArchiveListener(activity: ArchiveExplorerActivity): ArchiveExplorerFragment.ArchiveListener

    @Binds
    internal abstract fun bindSdCardPermissionListener(target: ArchiveExplorerActivity): SdCardPermissionFragment.Listener

    @Binds
    internal abstract fun bindPasswordDialogListener(activity: ArchiveExplorerActivity): PasswordDialog.PasswordDialogListener

    @Binds
    internal abstract fun bindInvalidArchiveSignatureDialogListener(activity: ArchiveExplorerActivity): InvalidArchiveSignatureDialog.InvalidArchiveSignatureDialogListener

    @Binds
    internal abstract fun bindInvalidEntrySignatureDialogListener(activity: ArchiveExplorerActivity): InvalidEntrySignatureDialog.InvalidEntrySignatureDialogListener
}
