package com.ralrizo.viivo.common

import android.os.Bundle

/**
 * Enable saving and restoring instance state.
 */
interface HasState {

    /**
     * Save the state and return a bundle as a result.
     */
    fun onSaveInstanceState(): Bundle

    /**
     * Restore the state with data from the bundle.
     */
    fun onRestoreInstanceState(bundle: Bundle?)
}
