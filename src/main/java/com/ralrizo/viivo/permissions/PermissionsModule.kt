/*
 * Registers the SD card permission fragment and dialog in a Dagger fragment map keyed by class.
 */
package com.ralrizo.viivo.permissions

import androidx.fragment.app.Fragment
import com.ralrizo.viivo.app.FragmentKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class PermissionsModule {
    @Binds
    @IntoMap
    @FragmentKey(SdCardPermissionsDialog::class)
    internal abstract fun bindSdCardPermissionsDialog(value: SdCardPermissionsDialog): Fragment

    @Binds
    @IntoMap
    @FragmentKey(SdCardPermissionFragment::class)
    internal abstract fun bindSdCardPermissionFragment(value: SdCardPermissionFragment): Fragment

    /**
     * Makes the fragment the dialog's listener, so the dialog reports its dismissal back to it.
     */
    @Binds
    internal abstract fun provideSdCardPermissionsDialogListener(target: SdCardPermissionFragment): SdCardPermissionsDialog.SdCardPermissionsDialogListener
}
