/*
 * Runs AssetFilterer over ObservableAssets wrapping an in-memory Assets list, and queues every
 * emitted list. The whole list comes first, then the list narrowed by a query, and after an asset
 * is posted, one list filtered by that same query.
 */
package com.ralrizo.viivo.encryption

import com.ralrizo.metaclient.Asset
import com.ralrizo.metaclient.KnownPerson
import com.ralrizo.viivo.metaclient.Assets
import com.ralrizo.viivo.metaclient.ObservableAssets
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetFiltererTest {
    private fun asset(id: Long, name: String, vararg people: String) =
        Asset("urn:$id", id, Asset.KIND_SMARTCRYPT, true, true, name, people.map { KnownPerson(it, "${it.lowercase()}@example.com", true) })

    private val tax = asset(1, "Tax 2026", "Frank")
    private val budget = asset(2, "Frank's budget")
    private val holiday = asset(3, "Holiday", "Bob")

    /**
     * listAssets hands out a copy, so an emitted list is not changed by a later post, which
     * appends the asset.
     */
    private class ListedAssets(val list: MutableList<Asset>) : Assets {
        override fun listAssets(showAllAssets: Boolean) = list.toList()
        override fun canCreateAsset() = true
        override fun createAsset(name: String, participants: List<String>) = throw UnsupportedOperationException()
        override fun getAssetForUrnBlocking(urn: String) = list.first { it.urn == urn }
        override fun postAssetChanges(asset: Asset) = asset.also { list += it }
    }

    @Test
    fun aChangedListIsFilteredByTheLatestQueryOnly() {
        val filterer = AssetFilterer(ObservableAssets(ListedAssets(mutableListOf(tax, holiday))))
        val lists = LinkedBlockingQueue<List<Asset>>()
        val subscription = filterer.filteredAssets().subscribe { list -> lists.put(list.map { it.asset }) }
        assertEquals(listOf(tax, holiday), lists.poll(5, SECONDS))
        filterer.onNewFilterQuery("frank")
        assertEquals(listOf(tax), lists.poll(5, SECONDS))
        filterer.assets.postAssetChanges(budget)
        // Polling until a one-second wait finds nothing proves that exactly one list follows the
        // post.
        assertEquals(listOf(listOf(tax, budget)), generateSequence { lists.poll(1, SECONDS) }.toList())
        subscription.unsubscribe()
    }
}
