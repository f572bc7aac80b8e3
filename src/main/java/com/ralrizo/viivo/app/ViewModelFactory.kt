/*
 * Supplies view models to ViewModelProvider from a map of Dagger providers keyed by class.
 */
package com.ralrizo.viivo.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds the view models bound in the graph.
 */
class ViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Lookup is by exact class, so a subclass of a bound class is not found and fails with an
        // IllegalArgumentException naming it.
        val creator = requireNotNull(creators[modelClass]) { "No view model bound for $modelClass" }
        return modelClass.cast(creator.get())
    }
}
