/*
 * Suspending sign-in entry point that may throw a MetaClientException.
 */
package com.ralrizo.viivo.account

import com.ralrizo.metaclient.MetaClientException

interface SignInController {
    @Throws(MetaClientException::class)
    suspend fun login(email: String, password: String, serverUrl: String)
}
