/*
 * The app-wide Singleton graph, built from three modules. It exposes member injection for the
 * application and InitTask, plus getters for a few services that are read directly rather than
 * injected.
 */
package com.ralrizo.viivo

import android.app.NotificationManager
import android.content.Context

import com.ralrizo.viivo.account.InitTask
import com.ralrizo.viivo.app.ViivoApplication
import com.ralrizo.viivo.sync.AppWorkerFactory

import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector

import javax.inject.Singleton

/**
 * A singleton instance created at app start that contains all instances
 * for the lifetime of the app.
 */
@Singleton
@Component(modules = [GlobalModule::class, AppModule::class, CryptoModule::class])
interface GlobalComponent : AndroidInjector<Any> {
    fun inject(target: ViivoApplication)
    fun inject(target: InitTask)

    override fun inject(target: Any)

    fun notificationManager(): NotificationManager

    fun workerFactory(): AppWorkerFactory

    fun debugApplier(): DebugApplier

    /**
     * Context is the only seed instance, and it must be set before build(). The Context-taking
     * providers in GlobalModule receive it.
     */
    @Component.Builder
    interface Builder {
        fun build(): GlobalComponent

        @BindsInstance fun context(context: Context): Builder
    }
}
