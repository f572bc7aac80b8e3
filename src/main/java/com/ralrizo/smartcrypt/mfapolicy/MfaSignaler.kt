package com.ralrizo.smartcrypt.mfapolicy

/**
 * Signals when MFA task is done
 */
interface MfaSignaler {

    /**
     * Receives the result of an MFA task.
     */
    fun finish(result: MfaVerification)
}
