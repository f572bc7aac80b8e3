/*
 * Dagger bindings for the verification screen: registers EmailVerificationFragment in the fragment
 * map under its class key, and supplies SyncFunction wherever a Func1<Void, MetaClientException?>
 * is injected, as in the fragment's constructor.
 */
package com.ralrizo.viivo.account.verification

import androidx.fragment.app.Fragment

import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.app.FragmentKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import rx.functions.Func1

@Module
abstract class EmailVerificationActivityModule {

    @Binds
    @IntoMap
    @FragmentKey(EmailVerificationFragment::class)
    internal abstract fun bindEmailVerificationFragment(fragment: EmailVerificationFragment): Fragment

    @Binds
    internal abstract fun bindSyncFunction(syncFunction: SyncFunction): Func1<Void, MetaClientException?>
}
