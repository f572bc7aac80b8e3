/*
 * Logs one CompressEvent through AuditLog, backed by an in-memory StorageEngine and a Dispatcher
 * that only counts calls. It then checks that one dispatch was scheduled and parses the single
 * stored string as JSON to check its fields.
 */
package com.ralrizo.smartcrypt.dsi

import com.ralrizo.smartcrypt.dsi.models.CompressEvent
import com.ralrizo.smartcrypt.dsi.models.Status
import com.ralrizo.smartcrypt.dsi.models.Trust
import com.ralrizo.smartcrypt.dsi.models.UniqueId
import com.ralrizo.smartcrypt.dsi.models.UserEncryption
import com.ralrizo.smartcrypt.dsi.models.X509
import com.squareup.moshi.Moshi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class AuditLogTest {
    @Test
    fun loggedEventIsStoredAsJsonAndDispatched() {
        val stored = mutableListOf<String>()
        var dispatched = 0
        val storage = object : StorageEngine {
            override fun add(event: String) { stored += event }
            // Returns a copy, so changes made through remove do not alter a list already handed
            // out.
            override fun get() = stored.toList()
            override fun remove(events: Collection<String>) { stored -= events }
        }
        val log = AuditLog.Builder(object : Dispatcher {
            override fun scheduleDispatch(storageEngine: StorageEngine) { dispatched++ }
        }, storage).moshi(Moshi.Builder().build()).build()
        // The certificate is valid from 0 to 86_400_000 ms, exactly one day, so valid_to is
        // expected as 1970-01-02 midnight UTC.
        val cert = X509("pk", "CN=Issuer", "Alice", "01", "th", Trust(0, listOf("ok")), 0L, 86_400_000L)
        log.log(CompressEvent.create(log.sessionId, UniqueId(1, 2), 3, "a.zip", "f.txt", "id", 10, null, Status.NEEDS_PASSWORD,
            listOf(cert), 1_000L, null, null, null, UserEncryption.create(true, "urn:key", null)))

        assertEquals(1, dispatched)
        // single() fails unless exactly one event was stored.
        val json = JSONObject(stored.single())
        assertEquals("1970-01-01T00:00:01.000Z", json.getString("timestamp"))
        assertEquals("1970-01-02T00:00:00.000Z", json.getJSONArray("signature").getJSONObject(0).getString("valid_to"))
        assertEquals(3, json.getInt("step_id"))
        assertEquals("urn:key", json.getJSONObject("user_encryption").getString("smartkey"))
    }
}
