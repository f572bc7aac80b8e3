package com.ralrizo.viivo

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobService
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler

/**
 * Robolectric's JobScheduler, which keeps jobs but never runs them, running them as Android's does:
 * once a job's minimum latency has passed on the main looper's clock, it starts the job's service
 * (declared in the manifest) on the host's network, which meets the job's network constraint. A job
 * cancelled or scheduled anew before then does not start.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class HostJobScheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    @Implementation
    override fun schedule(job: JobInfo): Int = super.schedule(job).also {
        Handler(Looper.getMainLooper()).postAtTime({ if (getPendingJob(job.id) === job) start(job) }, SystemClock.uptimeMillis() + job.minLatencyMillis)
    }

    private fun start(job: JobInfo) {
        super.cancel(job.id) // running, no longer pending
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(Class.forName(app.packageManager.getServiceInfo(job.service, 0).name).asSubclass(JobService::class.java)).create().get()
        service.onStartJob(JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null,
            app.getSystemService(ConnectivityManager::class.java).activeNetwork))
    }
}
