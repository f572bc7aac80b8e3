package com.ralrizo.viivo.metaclient

import com.ralrizo.metaclient.MetaClientException

/**
 * Dispatches unrecoverable [MetaClientException]s to a handler by error code. Other error codes are ignored.
 */
abstract class GlobalExceptionHandler {
    /**
     * With no else branch, any code other than 8 or 14 is ignored, so callers can pass every
     * exception here.
     */
    fun handleGlobal(e: MetaClientException) {
        when (e.errorCode) {
            // Generic global error
            8 -> onGenericGlobal(e)
            // Upgrade required
            14 -> onUpgradeRequired(e)
        }
    }

    /**
     * Called for a generic global error (error code 8).
     */
    abstract fun onGenericGlobal(e: MetaClientException)

    /**
     * Called when this installation must be upgraded before continuing (error code 14).
     */
    abstract fun onUpgradeRequired(e: MetaClientException)
}
