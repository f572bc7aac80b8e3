package com.ralrizo.smartcrypt.dsi

/**
 * Sends the events in [storageEngine] to a remote endpoint.
 *
 * This method is called by [com.ralrizo.smartcrypt.dsi.AuditLog] after an event is inserted. It
 * should act like a <b>background</b> operation; any network requests must be performed
 * asynchronously and execution should return quickly from this method. If the dispatcher should
 * check for connectivity before trying to dispatch events, that change should also be asynchronous.
 *
 * IMPLEMENTATION TIP: On Android, use JobScheduler to set a few job constraints (ie: NetworkType
 * and ChargingState). See JobInfo.Builder documentation for more details.
 *
 * NOTE: Dispatchers are responsible to ensure only one dispatch operation is occurring at a time.
 * This can be accomplished using a mutex or simply ensuring that any JobService implementation is
 * called serially (do not hold any wake locks for the duration). With improper synchronization,
 * performance will degrade as batches are sent between things like JobService retries.
 */
interface Dispatcher {
    /** Send events from [storageEngine] to the endpoint. */
    fun scheduleDispatch(storageEngine: StorageEngine)
}
