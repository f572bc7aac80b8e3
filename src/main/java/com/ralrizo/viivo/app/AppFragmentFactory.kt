/*
 * Creates fragments from a map of providers keyed by class, both on direct request and when the
 * FragmentManager recreates fragments by class name.
 */
package com.ralrizo.viivo.app

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds the fragments bound in the graph; any other fragment the default way.
 */
class AppFragmentFactory @Inject constructor(
    private val creators: Map<Class<out Fragment>, @JvmSuppressWildcards Provider<Fragment>>
) : FragmentFactory() {

    /**
     * An unbound class makes getValue throw NoSuchElementException here, unlike instantiate, which
     * falls back.
     */
    fun <T : Fragment> create(fragmentClass: Class<T>): T =
        fragmentClass.cast(creators.getValue(fragmentClass).get())

    inline fun <reified T : Fragment> create(): T = create(T::class.java)

    /**
     * Classes with no provider go to FragmentFactory's reflective no-argument constructor.
     */
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
        creators[loadFragmentClass(classLoader, className)]?.get() ?: super.instantiate(classLoader, className)
}
