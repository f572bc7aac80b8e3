/*
 * Background worker whose whole job is returning the result of MetaClientSyncTask.execute().
 */
package com.ralrizo.viivo.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.squareup.inject.assisted.Assisted
import com.squareup.inject.assisted.AssistedInject

class MetaClientSync @AssistedInject constructor(
    private val metaClientSyncTask: MetaClientSyncTask,
    @Assisted context: Context,
    @Assisted params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = metaClientSyncTask.execute()

    /**
     * Assisted injection supplies context and params at create time, and the task comes from the
     * graph.
     */
    @AssistedInject.Factory
    interface Factory : ChildWorkerFactory
}
