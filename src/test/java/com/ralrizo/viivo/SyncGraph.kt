package com.ralrizo.viivo

import com.ralrizo.metaclient.MetaClient
import com.ralrizo.mds.MdsServer
import com.ralrizo.viivo.app.ViivoApplication
import com.ralrizo.viivo.persistence.MetaClientStorage
import java.io.PrintStream
import org.robolectric.RuntimeEnvironment

/** The server stand-in in-process and the app started with alice logged in through its login screen. */
fun loggedInApp(out: PrintStream = System.out): Pair<MdsServer, AppHost> {
    val server = startMdsServer(out)
    val host = AppHost().also { it.logIn(server, "alice@example.com", "alice-pass-1") }
    return server to host
}

/** A binding of a graph the component exposes no accessor for: a provider field or a private getter. */
@Suppress("UNCHECKED_CAST")
fun <T> GlobalComponent.binding(name: String): T = javaClass.declaredFields.firstOrNull { it.name == name }
    ?.let { f -> f.isAccessible = true; (f.get(this) as javax.inject.Provider<*>).get() as T }
    ?: javaClass.getDeclaredMethod(name).let { m -> m.isAccessible = true; m.invoke(this) as T }

/** The graph's one client, as it hands it out. */
val GlobalComponent.metaClient: MetaClient get() = binding("provideRefreshingMetaClient\$app_regularPlayStoreReleaseProvider")

val GlobalComponent.metaClientStorage: MetaClientStorage get() = binding("getMetaClientStorage")

val app: ViivoApplication get() = RuntimeEnvironment.getApplication() as ViivoApplication
