/*
 * Binds EncryptionFragment as the SdCardPermissionFragment.Listener and adds it to Dagger's
 * Fragment map under its class key.
 */
package com.ralrizo.viivo.encryption

import androidx.fragment.app.Fragment
import com.ralrizo.viivo.app.FragmentKey
import com.ralrizo.viivo.permissions.SdCardPermissionFragment
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * Binds the encryption fragment and its sd card permission listener.
 */
@Module
internal abstract class EncryptionModule {
    /**
     * Any injection of SdCardPermissionFragment.Listener in this graph receives the
     * EncryptionFragment instance.
     */
    @Binds
    internal abstract fun provideSdCardPermissionListener(target: EncryptionFragment): SdCardPermissionFragment.Listener

    @Binds
    @IntoMap
    @FragmentKey(EncryptionFragment::class)
    internal abstract fun bindEncryptionFragment(value: EncryptionFragment): Fragment
}
