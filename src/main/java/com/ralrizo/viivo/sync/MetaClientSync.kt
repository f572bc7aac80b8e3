package com.ralrizo.viivo.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class MetaClientSync(
    private val metaClientSyncTask: MetaClientSyncTask,
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * The task's Result goes back to WorkManager unchanged.
     */
    override suspend fun doWork(): Result = metaClientSyncTask.execute()

    /**
     * Registered in AppWorkerFactory's map to build this worker.
     */
    interface Factory : ChildWorkerFactory
}
