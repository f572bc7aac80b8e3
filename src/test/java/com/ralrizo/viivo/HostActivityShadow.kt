package com.ralrizo.viivo

import android.app.Activity
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity

/** Robolectric's activity, marking a finishAffinity(): AppHost then finishes the whole task, as Android does. */
@Implements(Activity::class)
class HostActivityShadow : ShadowActivity() {
    @Implementation
    override fun finishAffinity() {
        super.finishAffinity()
        affinityFinished = true
    }

    companion object {
        @JvmStatic var affinityFinished = false
    }
}
