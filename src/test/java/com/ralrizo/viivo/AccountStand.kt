package com.ralrizo.viivo

import android.content.Intent
import com.ralrizo.mds.MdsServer
import com.ralrizo.viivo.account.InitTask
import com.ralrizo.viivo.app.ViivoApplication
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Paths
import org.robolectric.RuntimeEnvironment

/** The app under AppHost with the key server stand-in in-process, for the account tests. */
class AccountStand {
    val mail = ByteArrayOutputStream()
    val server = MdsServer(0, Paths.get("../stubs/mds-server/seed.txt"), PrintStream(mail, true)).also { it.start() }
    val host = AppHost().also { it.launch() }

    /** The app's own singletons, as its InitTask gets them. */
    val app: InitTask get() = InitTask().also { (RuntimeEnvironment.getApplication() as ViivoApplication).globalComponent.inject(it) }

    fun steps(vararg steps: String): String {
        steps.forEach { host.step(it) }
        return host.screen()
    }

    /** Logs in on the login screen, then settles once more for the screens that follow a login. */
    fun logIn(email: String, password: String): String {
        listOf("click useCustomServer", "type serverUrl ${server.url()}", "type emailText $email", "type passwordText $password", "click logInButton")
            .forEach { host.step(it) }
        host.settle()
        return host.screen()
    }

    /** A later start: the client state read back from disk, as InitTask does, then the launcher. */
    fun restart(): String {
        app.metaClientStorage.load()
        val app = RuntimeEnvironment.getApplication()
        host.activity!!.startActivity(app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        repeat(2) { host.settle() }
        return host.screen()
    }
}
