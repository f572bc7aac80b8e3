/*
 * Exposes the client's current user and applies edits by comparing a new User with it field by
 * field.
 */
package com.ralrizo.viivo.metaclient

import com.ralrizo.metaclient.MetaClient
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.metaclient.User
import javax.inject.Inject

class MetaClientUsers @Inject constructor(private val metaClient: MetaClient) : Users {
    override val currentUser: User
        get() = metaClient.getUser()

    @Throws(MetaClientException::class)
    override fun update(user: User) {
        // Changes run in the order email, name, password, and each runs only when its field
        // differs. A throw stops the later changes, and the old password comes from the stored
        // user.
        val oldUser = currentUser
        if (oldUser.email != user.email) {
            metaClient.changeEmail(user.email, false)
        }
        if (oldUser.name != user.name) {
            metaClient.changeName(user.name, false)
        }
        if (oldUser.password != user.password) {
            metaClient.changePassword(oldUser.password, user.password, false)
        }
    }
}
