package com.ralrizo.viivo.sync

import com.ralrizo.metaclient.http.NetworkProcessor

/**
 * Binds the app-specific implementation to the [NetworkProcessor] abstraction.
 */
interface NetworkModule {

    /**
     * Exposes the given AppNetworkProcessor as the NetworkProcessor abstraction.
     */
    fun bindNetworkProcessor(processor: AppNetworkProcessor): NetworkProcessor
}
