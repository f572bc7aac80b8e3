package com.ralrizo.smartcrypt.dsi

import com.ralrizo.smartcrypt.dsi.internal.checkNotNull
import com.ralrizo.smartcrypt.dsi.json.AccessTypeAdapter
import com.ralrizo.smartcrypt.dsi.json.Iso8601Adapter
import com.ralrizo.smartcrypt.dsi.json.StatusAdapter
import com.ralrizo.smartcrypt.dsi.json.UniqueIdAdapter
import com.ralrizo.smartcrypt.dsi.models.CompressEvent
import com.ralrizo.smartcrypt.dsi.models.ExtractEvent
import com.ralrizo.smartcrypt.dsi.models.UniqueId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Accumulates audit events and pipes them to a [Dispatcher].
 */
class AuditLog private constructor(builder: Builder) {
    /** The shared ID for this session. */
    val sessionId: UniqueId = checkNotNull(builder.sessionId, "Session ID")

    private val storageEngine = builder.storageEngine
    private val dispatcher = builder.dispatcher
    private val extractEventAdapter: JsonAdapter<ExtractEvent>
    private val compressEventAdapter: JsonAdapter<CompressEvent>

    /**
     * The constructor is reached only through build(), which always sets moshi and sessionId
     * first, so these checks pass there.
     */
    init {
        val moshi = checkNotNull(builder.moshi, "Moshi")
        extractEventAdapter = moshi.adapter(ExtractEvent::class.java)
        compressEventAdapter = moshi.adapter(CompressEvent::class.java)
    }

    /**
     * Log an [ExtractEvent].
     *
     * NOTE: This method can return before the event has been delivered to the server.
     */
    fun log(event: ExtractEvent) {
        // The event is stored before dispatch is scheduled, so the dispatcher finds it when it
        // reads the storage engine.
        storageEngine.add(extractEventAdapter.toJson(event))
        dispatcher.scheduleDispatch(storageEngine)
    }

    /**
     * Log a [CompressEvent].
     *
     * NOTE: This method can return before the event has been delivered to the server.
     */
    fun log(event: CompressEvent) {
        storageEngine.add(compressEventAdapter.toJson(event))
        dispatcher.scheduleDispatch(storageEngine)
    }

    /**
     * Configures how AuditLog dispatches events.
     */
    class Builder(
        internal val dispatcher: Dispatcher,
        internal val storageEngine: StorageEngine
    ) {
        /**
         * Both stay null until build(), which fills them in before the private constructor reads
         * them.
         */
        internal var moshi: Moshi? = null
        internal var sessionId: UniqueId? = null

        /**
         * Set the [Moshi] instance used for JSON serialization.
         *
         * For optimal performance, it is recommended that [AuditLog] uses the same instance as
         * other classes to amortize the cost of constructing the [Moshi] instance.
         */
        fun moshi(value: Moshi) = apply {
            this.moshi = value
        }

        /** Create the [AuditLog] instance. */
        fun build(): AuditLog {
            // Starting from the caller's Moshi keeps its adapters, and the DSI adapters are added
            // on top; with none set, a new builder is used.
            val builder = moshi?.newBuilder() ?: Moshi.Builder()
            builder.add(Iso8601Adapter())
            builder.add(StatusAdapter())
            builder.add(AccessTypeAdapter())
            builder.add(UniqueIdAdapter())
            moshi = builder.build()

            // The session ID is created once per builder; a later build() on the same builder
            // reuses it.
            if (sessionId == null) {
                sessionId = UniqueId.newInstance()
            }

            return AuditLog(this)
        }
    }
}
