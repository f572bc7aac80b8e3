package com.ralrizo.viivo.common

import rx.Subscriber

/**
 * An [Rx Subscriber][Subscriber] that terminates and unsubscribes on completion or error.
 */
open class SimpleSubscriber<T> : Subscriber<T>() {
    /**
     * Items are ignored unless a subclass overrides this.
     */
    override fun onNext(t: T) = Unit

    override fun onCompleted() {
        onTerminate()
    }

    override fun onError(t: Throwable) {
        onTerminate()
    }

    /**
     * Unsubscribes on either completion or error.
     */
    fun onTerminate() {
        unsubscribe()
    }
}
