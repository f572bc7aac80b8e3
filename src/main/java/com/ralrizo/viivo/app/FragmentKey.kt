package com.ralrizo.viivo.app

import androidx.fragment.app.Fragment
import dagger.MapKey
import kotlin.reflect.KClass

/** Keys a fragment binding in the fragment map by its class. */
@MapKey
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentKey(val value: KClass<out Fragment>)
