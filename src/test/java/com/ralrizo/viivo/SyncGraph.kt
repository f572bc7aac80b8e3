package com.ralrizo.viivo

import androidx.work.impl.WorkManagerImpl
import com.ralrizo.mds.MdsServer
import com.ralrizo.viivo.app.ViivoApplication
import java.io.PrintStream
import java.nio.file.Paths
import org.robolectric.RuntimeEnvironment

/** The server stand-in in-process and the app started with alice logged in through its login screen. */
fun loggedInApp(out: PrintStream = System.out): Pair<MdsServer, AppHost> {
    val server = MdsServer(0, Paths.get("../stubs/mds-server/seed.txt"), out).also { it.start() }
    // WorkManager's singleton outlives a test's Application in the sandbox; as in a new process, the
    // Application about to start configures it anew.
    WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    WorkManagerImpl.setDelegate(null)
    val host = AppHost().also { it.launch() }
    for (step in listOf("click useCustomServer", "type serverUrl ${server.url()}", "type emailText alice@example.com",
            "type passwordText alice-pass-1", "click logInButton")) host.step(step)
    return server to host
}

/** A binding of a graph the component exposes no accessor for: a provider field or a private getter. */
@Suppress("UNCHECKED_CAST")
fun <T> GlobalComponent.binding(name: String): T = javaClass.declaredFields.firstOrNull { it.name == name }
    ?.let { f -> f.isAccessible = true; (f.get(this) as javax.inject.Provider<*>).get() as T }
    ?: javaClass.getDeclaredMethod(name).let { m -> m.isAccessible = true; m.invoke(this) as T }

val app: ViivoApplication get() = RuntimeEnvironment.getApplication() as ViivoApplication
