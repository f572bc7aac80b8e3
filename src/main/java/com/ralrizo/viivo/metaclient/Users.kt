package com.ralrizo.viivo.metaclient

import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.metaclient.User

/**
 * Implementations may send only the fields that differ from currentUser.
 */
interface Users {
    /**
     * Returns the current user
     */
    val currentUser: User

    /**
     * Updates a user's information if changed
     *
     * @param user the new user information
     */
    @Throws(MetaClientException::class)
    fun update(user: User)
}
