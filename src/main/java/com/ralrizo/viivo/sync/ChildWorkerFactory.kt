/*
 * Creates one worker type from context and parameters, possibly returning null.
 */
package com.ralrizo.viivo.sync

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

interface ChildWorkerFactory {
    fun create(context: Context, params: WorkerParameters): ListenableWorker?
}
