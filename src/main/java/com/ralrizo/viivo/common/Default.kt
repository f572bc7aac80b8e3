/*
 * Qualifier kept at runtime, for marking injected parameters and provider functions.
 */
package com.ralrizo.viivo.common

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
annotation class Default
