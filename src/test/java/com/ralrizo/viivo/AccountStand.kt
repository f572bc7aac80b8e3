package com.ralrizo.viivo

import android.content.Intent
import com.ralrizo.viivo.account.InitTask
import java.io.ByteArrayOutputStream
import org.robolectric.RuntimeEnvironment

/** The app under AppHost with the key server stand-in in-process, for the account tests. */
class AccountStand {
    val mail = ByteArrayOutputStream()
    val server = startMdsServer(mail)
    val host = AppHost().also { it.launch() }

    /** The app's own preferences, as its InitTask gets them. */
    val preferences get() = InitTask().also { app.globalComponent.inject(it) }.preferences

    /** Logs in on the login screen, then settles once more for the screens that follow a login. */
    fun logIn(email: String, password: String): String {
        host.logIn(server, email, password)
        host.settle()
        return host.screen()
    }

    /** The client's login is gone: a login with another password is refused (the server must be up). */
    fun refuseLogin() {
        val client = app.globalComponent.metaClient
        runCatching { client.login(client.user.email, "not-the-password-1", false) }
    }

    /** The launcher again, over a cleared task. */
    fun relaunch(): String {
        val app = RuntimeEnvironment.getApplication()
        host.activity!!.startActivity(app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        repeat(2) { host.settle() }
        return host.screen()
    }
}
