/*
 * Binds the FederatedLogin interface to NoOpFederatedLogin in the Dagger graph.
 */
package com.ralrizo.viivo.account.login

import dagger.Binds
import dagger.Module

@Module
internal interface FederatedLoginModule {

    @Binds
    fun bindFederatedLogin(login: NoOpFederatedLogin): FederatedLogin
}
