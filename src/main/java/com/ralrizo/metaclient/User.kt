/*
 * Immutable snapshot of a user's identity, password and login, authentication, team, registration
 * and managed flags.
 */
package com.ralrizo.metaclient

data class User(
    val email: String,
    val name: String,
    val urn: String,
    val isLoggedIn: Boolean,
    val isAuthenticated: Boolean,
    val isInATeam: Boolean,
    val isRegistered: Boolean,
    val isManaged: Boolean,
    val password: String,
)
