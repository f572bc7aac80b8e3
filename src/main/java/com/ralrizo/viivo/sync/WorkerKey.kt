/*
 * Dagger map key annotation that keys multibound entries by a ListenableWorker subclass, retained
 * at runtime.
 */
package com.ralrizo.viivo.sync

import androidx.work.ListenableWorker
import dagger.MapKey
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

@MapKey
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class WorkerKey(val value: KClass<out ListenableWorker>)
