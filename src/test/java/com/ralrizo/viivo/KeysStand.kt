package com.ralrizo.viivo

import java.io.ByteArrayOutputStream
import java.nio.file.Path

/** The key server in-process (its console kept) and the app, not yet started. */
class KeysStand(seed: Path = SEED) : AutoCloseable {
    val console = ByteArrayOutputStream()
    val server = startMdsServer(console, seed)
    val host = AppHost()

    fun logIn(email: String, password: String) = host.logIn(server, email, password)

    /** Another device of [email] makes a smartkey on the server and shares it; returns its urn. */
    fun smartkey(email: String, password: String, name: String, vararg participants: String): String {
        val session = server.session(email, password)
        val urn = jsonField(server.post("smartkeys", "{\"name\":\"$name\"}", session), "urn")
        server.post("smartkeys/access", "{\"urn\":\"$urn\",\"participants\":[${participants.joinToString { "\"$it\"" }}]}", session)
        return urn
    }

    override fun close() = server.stop()
}
