package com.ralrizo.smartcrypt.dsi

/**
 * Stores JSON strings that have not yet been delivered to the remote endpoint.
 *
 * Implementations must be thread-safe. [add] and [get] may be called by different threads if the
 * event generator is running on a non-main thread. Also, the data set returned by [get] should be
 * immutable (or at least defensively-copied once returned).
 *
 * Dispatchers will retrieve events using [get] and invoke [remove] after they are delivered to the
 * server.
 */
interface StorageEngine {
    /** Appends [event] to the underlying storage. */
    fun add(event: String)

    /** Return a list of all events in the storage engine at the time of the call. */
    fun get(): List<String>

    /**
     * Remove [events] from the underlying storage.
     *
     * Specifying values not in the storage engine is a non-operation and should not be treated as
     * an error condition.
     */
    fun remove(events: Collection<String>)
}
