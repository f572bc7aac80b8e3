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

    /** An empty ZIP (its end record alone) another app shares. */
    fun sharedZip(name: String) = shared(name, ByteArray(22).also { it[0] = 0x50; it[1] = 0x4b; it[2] = 5; it[3] = 6 })

    override fun close() = server.stop()
}
