package com.ralrizo.viivo.common

/**
 * Contain the result or exception as a result of processing. The [exception] is unchecked since some operations may
 * throw multiple exceptions.
 */
data class ResultOrException<T, E : Exception> private constructor(
        val result: T?,
        val exception: E?
) {
    /**
     * The private constructor forces these factories; each sets one field and leaves the other
     * null.
     */
    companion object {
        fun <T, E : Exception> success(result: T): ResultOrException<T, E> = ResultOrException(result, null)

        fun <T, E : Exception> error(error: E): ResultOrException<T, E> = ResultOrException(null, error)
    }
}
