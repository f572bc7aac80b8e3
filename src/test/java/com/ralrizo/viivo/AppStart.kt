package com.ralrizo.viivo

import android.app.KeyguardManager
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The app's start (README): prints the screen, then takes the steps of -Dsteps, a file (or named
 * pipe, read as the run goes) with one step a line or steps separated by ';': "type ID TEXT", "click ID" (a view, list
 * row, menu item or preference), "press ID" (long press), "back", "send ACTION TYPE URI..." (another app's intent), "pick URI" (answers
 * OPEN_DOCUMENT), "grant" / "deny" (the system's permission dialog), "result OK|CANCELED" (a screen outside the
 * app answers), "away SECONDS" (the user leaves and comes back), "wait SECONDS" (the user stays). -Dintent="ACTION TYPE URI..." starts with that intent; -Dsecure=true: the device
 * has a screen lock.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStart {
    @Test
    fun start() {
        val host = AppHost(System.getProperty("settle", "1500").toLong())
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(System.getProperty("secure") == "true")
        host.launch(System.getProperty("intent")?.let { AppHost.intentOf(it) })
        print(host.screen())
        val steps = System.getProperty("steps", "")
        // Read as the run goes, so steps can come through a named pipe (e.g. a token the server printed).
        val lines = if (steps.isNotEmpty() && File(steps).exists()) File(steps).bufferedReader().lineSequence() else steps.split(';').asSequence()
        for (step in lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            println("> $step")
            host.step(step)
            print(host.screen())
            if (host.ended) break // as on Android, the next start is a new run
        }
    }
}
