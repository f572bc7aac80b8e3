package com.ralrizo.viivo

import com.ralrizo.mds.MdsServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Path
import java.nio.file.Paths

/** For the smartkey and notification tests: the key server in-process (its console kept) and the app. */
class KeysStand(seed: Path = Paths.get("../stubs/mds-server/seed.txt")) : AutoCloseable {
    val console = ByteArrayOutputStream()
    val server = MdsServer(0, seed, PrintStream(console, true)).also { it.start() }
    val host = AppHost()

    fun logIn(email: String, password: String) {
        host.launch()
        for (step in listOf("click useCustomServer", "type serverUrl ${server.url()}", "type emailText $email",
            "type passwordText $password", "click logInButton")) host.step(step)
    }

    /** Another device of [email] makes a smartkey on the server and shares it; returns its urn. */
    fun smartkey(email: String, password: String, name: String, vararg participants: String): String {
        val session = session(email, password)
        val urn = field(post("smartkeys", "{\"name\":\"$name\"}", session), "urn")
        post("smartkeys/access", "{\"urn\":\"$urn\",\"participants\":[${participants.joinToString { "\"$it\"" }}]}", session)
        return urn
    }

    fun session(email: String, password: String) = field(post("login", "{\"email\":\"$email\",\"password\":\"$password\"}", ""), "session")

    fun post(path: String, body: String, session: String): String =
        (URL(server.url() + path).openConnection() as HttpURLConnection).run {
            doOutput = true
            setRequestProperty("Authorization", "Bearer $session")
            outputStream.use { it.write(body.toByteArray()) }
            inputStream.use { String(it.readBytes()) }
        }

    private fun field(json: String, name: String) = Regex("\"$name\":\"([^\"]*)\"").find(json)!!.groupValues[1]

    override fun close() = server.stop()
}
