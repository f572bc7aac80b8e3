/*
 * Binds the main screen's fragments and listener interfaces inside MainActivity's subcomponent.
 * The listener bindings let injected fragments call back into the activity without holding its
 * concrete type.
 */
package com.ralrizo.viivo

import androidx.fragment.app.Fragment

import com.ralrizo.viivo.app.FragmentKey
import com.ralrizo.viivo.encryption.AssetAdapter
import com.ralrizo.viivo.encryption.SmartkeyListFragment
import com.ralrizo.viivo.notification.NotificationListFragment

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * Provides the fragments and listeners of the main screen.
 */
@Module
abstract class MainActivityModule {

    /**
     * All three listener interfaces resolve to the same injected MainActivity instance.
     */
    @Binds internal abstract fun bindNavigationFragmentListener(activity: MainActivity): NavigationFragment.Listener

    @Binds internal abstract fun bindSmartkeyListFragmentListener(activity: MainActivity): SmartkeyListFragment.Listener

    @Binds internal abstract fun bindAssetClickListener(activity: MainActivity): AssetAdapter.AssetClickListener

    @FragmentKey(NavigationFragment::class)
    @Binds
    @IntoMap
    internal abstract fun bindNavigationFragment(fragment: NavigationFragment): Fragment

    @FragmentKey(NotificationListFragment::class)
    @Binds
    @IntoMap
    internal abstract fun bindNotificationListFragment(fragment: NotificationListFragment): Fragment

    @FragmentKey(SmartkeyListFragment::class)
    @Binds
    @IntoMap
    internal abstract fun bindSmartkeyListFragment(fragment: SmartkeyListFragment): Fragment
}
