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
 * pipe) with one step a line or steps separated by ';': "type ID TEXT", "click ID" (a view, menu item or preference), "back",
 * "result OK|CANCELED" (for a screen outside the app), "away SECONDS".
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStart {
    @Test
    fun start() {
        val host = AppHost(System.getProperty("settle", "1500").toLong())
        // -Dsecure=true: the device has a screen lock.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(System.getProperty("secure") == "true")
        host.launch()
        print(host.screen())
        val steps = System.getProperty("steps", "")
        // Read as the run goes, so steps can come through a named pipe (e.g. a token the server printed).
        val lines = if (steps.isNotEmpty() && File(steps).exists()) File(steps).bufferedReader().lineSequence() else steps.split(';').asSequence()
        for (step in lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            println("> $step")
            host.step(step)
            print(host.screen())
        }
    }
}
