package com.ralrizo.viivo

import java.io.ByteArrayOutputStream
import java.nio.file.Path

/** The key server in-process (its console kept) and the app, not yet started. */
class KeysStand(seed: Path = SEED) : AutoCloseable {
    val console = ByteArrayOutputStream()
    val server = startMdsServer(console, seed)
    val host = AppHost()

    fun logIn(email: String, password: String) = host.logIn(server, email, password)

    override fun close() = server.stop()
}
