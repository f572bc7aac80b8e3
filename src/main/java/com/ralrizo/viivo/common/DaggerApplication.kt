/*
 * Injects the application's Dagger graph once, lazily: the EMM startup hook or the first
 * androidInjector() request, whichever comes first, fills the injector field from
 * applicationInjector(), and later calls reuse it.
 */
package com.ralrizo.viivo.common

import com.ralrizo.smartcrypt.EmmApplication
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

abstract class DaggerApplication : EmmApplication(), HasAndroidInjector {

    @Inject
    @JvmField
    @Volatile
    var androidInjector: DispatchingAndroidInjector<Any>? = null

    override fun onCreateEmm() {
        super.onCreateEmm()
        injectIfNecessary()
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a finished injection,
     * and the lock stops two threads injecting at once.
     */
    private fun injectIfNecessary() {
        if (androidInjector == null) {
            synchronized(this) {
                if (androidInjector == null) {
                    @Suppress("UNCHECKED_CAST")
                    (applicationInjector() as AndroidInjector<DaggerApplication>).inject(this)
                    // Throws IllegalStateException if the component left the field unset, so
                    // androidInjector() never returns null.
                    check(androidInjector != null) {
                        "The AndroidInjector returned from applicationInjector() did not inject the "
                                .plus("DaggerApplication")
                    }
                }
            }
        }
    }

    override fun androidInjector(): AndroidInjector<Any> {
        injectIfNecessary()
        return androidInjector!!
    }

    /** Implementations should return the application's generated component. */
    protected abstract fun applicationInjector(): AndroidInjector<out DaggerApplication>
}
