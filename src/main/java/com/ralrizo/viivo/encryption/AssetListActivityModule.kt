/*
 * Dagger bindings for the asset list screen. SmartkeyListFragment goes into the fragment map under
 * its own class, and AssetListActivity is supplied wherever an AssetClickListener or a
 * SmartkeyListFragment.Listener is injected.
 */
package com.ralrizo.viivo.encryption

import androidx.fragment.app.Fragment
import com.ralrizo.viivo.app.FragmentKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Suppress("UNUSED")
@Module
internal abstract class AssetListActivityModule {

    @Binds
    @IntoMap
    @FragmentKey(SmartkeyListFragment::class)
    internal abstract fun bindSmartkeyListFragment(fragment: SmartkeyListFragment): Fragment

    @Binds
    internal abstract fun provideAssetClickListener(activity: AssetListActivity): AssetAdapter.AssetClickListener

    @Binds
    internal abstract fun provideSmartkeyListFragmentListener(activity: AssetListActivity): SmartkeyListFragment.Listener
}
