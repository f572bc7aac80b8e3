package com.ralrizo.viivo.app

import javax.inject.Scope

/** One instance per activity subcomponent. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerActivity
