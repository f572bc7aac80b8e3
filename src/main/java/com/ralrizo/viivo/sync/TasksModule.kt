/*
 * Dagger module that puts MetaClientSync's assisted factory into a map of ChildWorkerFactory keyed
 * by worker class, and provides WorkManager from the injected Context.
 */
package com.ralrizo.viivo.sync

import android.content.Context
import androidx.work.WorkManager
import com.squareup.inject.assisted.dagger2.AssistedModule
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

@AssistedModule
@Module(includes = [AssistedInject_TasksModule::class])
abstract class TasksModule {

    /**
     * The WorkerKey annotation makes MetaClientSync's class this entry's map key.
     */
    @Binds
    @IntoMap
    @WorkerKey(MetaClientSync::class)
    abstract fun bindMetaClientSync(factory: MetaClientSync.Factory): ChildWorkerFactory

    companion object {
        @Provides
        fun provideWorkManager(context: Context): WorkManager = WorkManager.getInstance(context)
    }
}
