package com.ralrizo.viivo.app

import androidx.work.Configuration
import com.ralrizo.viivo.DaggerGlobalComponent
import com.ralrizo.viivo.GlobalComponent
import com.ralrizo.viivo.account.InitTask
import com.ralrizo.viivo.common.DaggerApplication
import com.ralrizo.viivo.notification.registerNotificationChannels
import dagger.android.AndroidInjector

/**
 * The application: builds the global graph, then runs the start-up work.
 */
class ViivoApplication : DaggerApplication(), Configuration.Provider {

    /**
     * Lazy, because injection may be asked for before onCreateEmm.
     */
    val globalComponent: GlobalComponent by lazy { DaggerGlobalComponent.builder().context(this).build() }

    override fun onCreateEmm() {
        super.onCreateEmm()
        globalComponent.debugApplier().apply()
        registerNotificationChannels(globalComponent.notificationManager())
        InitTask().init(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        globalComponent as AndroidInjector<ViivoApplication>

    /**
     * The manifest declares no WorkManager initializer, so WorkManager asks here on first use.
     */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setWorkerFactory(globalComponent.workerFactory()).build()
}
