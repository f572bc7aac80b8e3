package com.ralrizo.viivo

import com.ralrizo.mds.MdsServer
import java.io.OutputStream
import java.io.PrintStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Path
import java.nio.file.Paths

val SEED: Path = Paths.get("../stubs/mds-server/seed.txt")

/** The key server stand-in, in-process on a free port; its console (mail, logins) goes to [out]. */
fun startMdsServer(out: OutputStream = OutputStream.nullOutputStream(), seed: Path = SEED) =
    MdsServer(0, seed, PrintStream(out, true)).also { it.start() }

/** A call to the server as another device of the user makes it; returns the answer. */
fun MdsServer.post(path: String, body: String, session: String = ""): String =
    (URL(url() + path).openConnection() as HttpURLConnection).run {
        doOutput = true
        setRequestProperty("Authorization", "Bearer $session")
        outputStream.use { it.write(body.toByteArray()) }
        inputStream.use { String(it.readBytes()) }
    }

/** A string field of the server's JSON answer. */
fun jsonField(json: String, name: String) = Regex("\"$name\":\"([^\"]*)\"").find(json)!!.groupValues[1]

/** Another device of [email] logs in: its session. */
fun MdsServer.session(email: String, password: String) = jsonField(post("login", "{\"email\":\"$email\",\"password\":\"$password\"}"), "session")

/** Another device of [email] makes a smartkey on the server and shares it; returns its urn. */
fun MdsServer.smartkey(email: String, password: String, name: String, vararg participants: String): String {
    val session = session(email, password)
    val urn = jsonField(post("smartkeys", "{\"name\":\"$name\"}", session), "urn")
    post("smartkeys/access", "{\"urn\":\"$urn\",\"participants\":[${participants.joinToString { "\"$it\"" }}]}", session)
    return urn
}

/** Starts the app, unless it runs already, and logs in on its login screen, as a user would. */
fun AppHost.logIn(server: MdsServer, email: String, password: String) {
    if (activity == null) launch()
    listOf("click useCustomServer", "type serverUrl ${server.url()}", "type emailText $email", "type passwordText $password", "click logInButton")
        .forEach { step(it) }
}
