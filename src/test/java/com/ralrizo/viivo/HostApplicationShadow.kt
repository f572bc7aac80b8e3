package com.ralrizo.viivo

import android.app.Application
import android.content.Context
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplication

/**
 * Robolectric's application, with the process name Android gives an app that declares none: its
 * package name. Robolectric leaves ApplicationInfo.processName unset, so WorkManager, which runs
 * work only in the app's own process, would take the app for a secondary process.
 */
@Implements(Application::class)
class HostApplicationShadow : ShadowApplication() {
    override fun callAttach(context: Context) {
        context.applicationInfo.run { processName = processName ?: packageName }
        super.callAttach(context)
    }
}
