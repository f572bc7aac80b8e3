package com.ralrizo.viivo.sync

import com.ralrizo.metaclient.http.NetworkProcessor
import dagger.Binds
import dagger.Module

/**
 * Binds the app-specific implementation to the [NetworkProcessor] abstraction.
 */
@Module
interface NetworkModule {

    /**
     * Exposes the given AppNetworkProcessor as the NetworkProcessor abstraction.
     */
    @Binds
    fun bindNetworkProcessor(processor: AppNetworkProcessor): NetworkProcessor
}
