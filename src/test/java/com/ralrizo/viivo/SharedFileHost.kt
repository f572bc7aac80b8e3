package com.ralrizo.viivo

import com.ralrizo.mds.MdsServer
import java.io.File
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Paths

/** The app started and logged in as alice, with a server in-process and files another app shares. */
class SharedFileHost : AutoCloseable {
    val server = MdsServer(0, Paths.get("../stubs/mds-server/seed.txt"), PrintStream(java.io.OutputStream.nullOutputStream())).also { it.start() }
    val host = AppHost()
    val dir: File = Files.createTempDirectory("shared").toFile()

    init {
        host.launch()
        for (step in listOf("click useCustomServer", "type serverUrl ${server.url()}", "type emailText alice@example.com",
            "type passwordText alice-pass-1", "click logInButton")) host.step(step)
    }

    /** A content: URI of another app for a new file [name] in [dir]. */
    fun shared(name: String, bytes: ByteArray = "data".toByteArray()) =
        "content://${OtherAppFiles.AUTHORITY}${File(dir, name).apply { writeBytes(bytes) }.absolutePath}"

    override fun close() = server.stop()
}
