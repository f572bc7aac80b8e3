/*
 * Dagger bindings for the recovery screen. Both fragments enter the fragment map keyed by class
 * for the fragment factory, the activity serves as both fragments' listener, and the email task
 * and recovery function are bound to the Rx types RecoveryFragment's constructor asks for.
 */
package com.ralrizo.viivo.account.recovery

import androidx.fragment.app.Fragment

import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.account.changepassword.ChangePasswordFragment
import com.ralrizo.viivo.app.FragmentKey
import com.ralrizo.viivo.common.ResultOrException

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import rx.Single
import rx.functions.Func1

@Module
internal abstract class RecoveryActivityModule {
    @Binds
    @IntoMap
    @FragmentKey(RecoveryFragment::class)
    internal abstract fun contributeRecoveryFragment(value: RecoveryFragment): Fragment

    @Binds
    internal abstract fun bindRecoveryFragmentListener(activity: RecoveryActivity): RecoveryFragment.Listener

    /**
     * RecoveryFragment sees these only through their Rx interfaces, so swapping the implementation
     * here changes its behaviour.
     */
    @Binds
    internal abstract fun bindRequestEmailTask(value: RequestRecoveryEmailTask): Single.OnSubscribe<Void>

    @Binds
    internal abstract fun bindRecoverPasswordFunction(value: RecoverPasswordFunction): Func1<String, ResultOrException<String, MetaClientException>>

    @Binds
    @IntoMap
    @FragmentKey(ChangePasswordFragment::class)
    internal abstract fun contributeChangePasswordFragment(value: ChangePasswordFragment): Fragment

    @Binds
    internal abstract fun bindChangePasswordFragmentListener(activity: RecoveryActivity): ChangePasswordFragment.Listener
}
