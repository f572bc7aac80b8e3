/*
 * Dagger module that supplies ChangePasswordFunction wherever a Func2 from ChangePasswordInput and
 * String to MetaClientException is injected.
 */
package com.ralrizo.viivo.account.login

import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.account.changepassword.ChangePasswordFunction
import com.ralrizo.viivo.account.changepassword.ChangePasswordInput
import dagger.Binds
import dagger.Module
import rx.functions.Func2

@Module
interface LoginModule {
    @Binds
    fun provideChangePasswordFunction(implementation: ChangePasswordFunction): Func2<ChangePasswordInput, String, MetaClientException>
}
