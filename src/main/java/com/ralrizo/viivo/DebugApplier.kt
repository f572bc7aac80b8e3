package com.ralrizo.viivo

import javax.inject.Inject

/**
 * Applies build specific configuration. Does nothing in this build.
 */
class DebugApplier @Inject constructor() {

    /**
     * Has no effect, so calling it at any point changes nothing.
     */
    fun apply() {}
}
