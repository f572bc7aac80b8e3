package com.ralrizo.viivo

import com.ralrizo.mds.MdsServer
import java.io.OutputStream
import java.io.PrintStream
import java.nio.file.Paths

/** The key server stand-in, in-process on a free port; its console (mail, logins) goes to [out]. */
fun startMdsServer(out: OutputStream = OutputStream.nullOutputStream()) =
    MdsServer(0, Paths.get("../stubs/mds-server/seed.txt"), PrintStream(out, true)).also { it.start() }

/** Starts the app and logs in on its login screen, as a user would. */
fun AppHost.logIn(server: MdsServer, email: String, password: String) {
    launch()
    listOf("click useCustomServer", "type serverUrl ${server.url()}", "type emailText $email", "type passwordText $password", "click logInButton")
        .forEach { step(it) }
}
