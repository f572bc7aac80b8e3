package com.ralrizo.viivo

import android.app.Activity
import android.os.Bundle
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowActivity
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Robolectric's activity, marking a finishAffinity(): AppHost then finishes the whole task, as Android does.
 * Its managed dialogs are Android's: Robolectric's showDialog calls only onCreateDialog(id), Android's
 * onCreateDialog(id, args).
 */
@Implements(Activity::class)
class HostActivityShadow : ShadowActivity() {
    @RealObject
    private lateinit var real: Activity

    @Implementation
    override fun finishAffinity() {
        super.finishAffinity()
        affinityFinished = true
    }

    @Implementation
    override fun showDialog(id: Int, args: Bundle?): Boolean = reflector(Managed::class.java, real).showDialog(id, args)

    @Implementation
    override fun removeDialog(id: Int) = reflector(Managed::class.java, real).removeDialog(id)

    @ForType(Activity::class)
    interface Managed {
        @Direct
        fun showDialog(id: Int, args: Bundle?): Boolean

        @Direct
        fun removeDialog(id: Int)
    }

    companion object {
        @JvmStatic var affinityFinished = false
    }
}
