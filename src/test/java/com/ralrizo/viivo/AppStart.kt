package com.ralrizo.viivo

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The app's start (README): prints the screen, then takes the steps of -Dsteps, a file with one
 * step a line or steps separated by ';': "type ID TEXT", "click ID" (a view, list row, menu item or
 * preference key), "press ID" (long press), "back",
 * "send ACTION TYPE URI..." (another app's intent), "pick URI" (answers OPEN_DOCUMENT), "grant" /
 * "deny" (the system's permission dialog). -Dintent="ACTION TYPE URI..." starts with that intent.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStart {
    @Test
    fun start() {
        val host = AppHost(System.getProperty("settle", "1500").toLong())
        host.launch(System.getProperty("intent")?.let { AppHost.intentOf(it) })
        print(host.screen())
        val steps = System.getProperty("steps", "")
        val lines = if (steps.isNotEmpty() && File(steps).isFile) File(steps).readLines() else steps.split(';')
        for (step in lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            println("> $step")
            host.step(step)
            print(host.screen())
        }
    }
}
