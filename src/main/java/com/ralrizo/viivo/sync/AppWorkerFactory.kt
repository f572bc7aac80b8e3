/*
 * Builds WorkManager workers by finding the registered ChildWorkerFactory provider for the
 * requested class name and letting that factory create the worker.
 */
package com.ralrizo.viivo.sync

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Inject
import javax.inject.Provider

class AppWorkerFactory @Inject constructor(
    private val creators: Map<Class<out ListenableWorker>, @JvmSuppressWildcards Provider<ChildWorkerFactory>>
) : WorkerFactory() {
    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? {
        // Finds the first registered worker class that the requested class is assignable from
        fun Class<*>.findAssignable(map: Map<Class<out ListenableWorker>, Provider<ChildWorkerFactory>>) =
            map.entries.firstOrNull { (key, _) -> isAssignableFrom(key) }

        // Class.forName throws for a name it cannot load; if no key is the requested class or a
        // subclass of it, IllegalArgumentException follows; with several matches, the first in map
        // iteration order wins.
        val workerClass = Class.forName(workerClassName)
        val provider = workerClass.findAssignable(creators)?.value
            ?: throw IllegalArgumentException("Unknown worker class name: $workerClassName")
        return provider.get().create(appContext, workerParameters)
    }
}
