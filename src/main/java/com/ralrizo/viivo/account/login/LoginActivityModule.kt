/*
 * Adds LoginFragment to a Dagger multibound map of Fragment, keyed through FragmentKey by its
 * class, so readers of that map get an injected instance.
 */
package com.ralrizo.viivo.account.login

import androidx.fragment.app.Fragment
import com.ralrizo.viivo.app.FragmentKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
internal interface LoginActivityModule {

    @Binds
    @IntoMap
    @FragmentKey(LoginFragment::class)
    fun bindLoginFragment(fragment: LoginFragment): Fragment
}
