/*
 * Adapts MetaClient asset calls to the Assets interface. A write either creates a new asset, sets
 * its access list and re-reads it, or renames an existing asset, sets its access list and re-reads
 * it. Every write failure goes to the GlobalExceptionHandler and is then rethrown, so the caller
 * still sees it.
 */
package com.ralrizo.viivo.metaclient

import com.ralrizo.metaclient.Asset
import com.ralrizo.metaclient.MetaClient
import com.ralrizo.metaclient.MetaClientException
import javax.inject.Inject

class MetaClientAssets @Inject constructor(private val metaClient: MetaClient, private val handler: GlobalExceptionHandler) : Assets {
    @Throws(MetaClientException::class)
    override fun createAsset(name: String, participants: List<String>): Asset {
        try {
            // The three calls run in order and all use the urn returned here; if a later call
            // throws, the earlier steps are not undone.
            val urn = metaClient.createAsset(name)
            metaClient.setAssetAccess(urn, participants.toTypedArray())
            return metaClient.getAsset(urn, false, false)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    override fun getAssetForUrnBlocking(urn: String): Asset {
        // Lists every asset and searches them one by one; an unknown urn yields Asset.empty()
        // rather than null or an exception.
        return listAssets(true).find { it.urn == urn } ?: Asset.empty()
    }

    override fun listAssets(showAllAssets: Boolean): List<Asset> {
        return metaClient.listAssets(showAllAssets).toList()
    }

    @Throws(MetaClientException::class)
    override fun postAssetChanges(asset: Asset): Asset {
       return if (asset.urn.isEmpty()) {
            // An empty urn marks an asset that was never saved. createAsset already reports its
            // own failures, so this branch is not wrapped again.
            createAsset(asset.name, asset.participants.map { it.email })
        } else {
            try {
                metaClient.changeAssetName(asset.urn, asset.name)
                metaClient.setAssetAccess(asset.urn, asset.participants.map { it.email }.toTypedArray())
                metaClient.getAsset(asset.urn, false, false)
            } catch (e: MetaClientException) {
                handler.handleGlobal(e)
                throw e
            }
        }
    }

    @Throws(MetaClientException::class)
    override fun canCreateAsset(): Boolean {
        return try {
            metaClient.canCreateKey("smartcrypt")
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }
}
