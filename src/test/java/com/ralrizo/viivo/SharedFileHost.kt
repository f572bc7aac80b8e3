package com.ralrizo.viivo

import java.io.File
import java.nio.file.Files

/** The app started and logged in as alice, with a server in-process and files another app shares. */
class SharedFileHost : AutoCloseable {
    val server = startMdsServer()
    val host = AppHost()
    val dir: File = Files.createTempDirectory("shared").toFile()

    init {
        host.logIn(server, "alice@example.com", "alice-pass-1")
    }

    /** A content: URI of another app for a new file [name] in [dir]. */
    fun shared(name: String, bytes: ByteArray = "data".toByteArray()) =
        "content://${OtherAppFiles.AUTHORITY}${File(dir, name).apply { writeBytes(bytes) }.absolutePath}"

    override fun close() = server.stop()
}
