package com.ralrizo.viivo.metaclient

import androidx.annotation.WorkerThread
import com.ralrizo.metaclient.Asset
import com.ralrizo.metaclient.MetaClientException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Common entry point for all asset operations.
 */
interface Assets {

    /**
     * Retrieves the current version of the remote asset list.
     *
     * Blocks.
     *
     * @param showAllAssets True to list all assets.
     */
    @WorkerThread
    fun listAssets(showAllAssets: Boolean): List<Asset>

    /**
     * Returns true if an asset can be created locally, false otherwise.
     */
    @Throws(MetaClientException::class)
    fun canCreateAsset(): Boolean

    /**
     * Creates an asset.
     *
     * @param name Name for the new asset.
     * @param participants Users with access to the asset.
     *
     * @see Asset
     */
    @Throws(MetaClientException::class)
    fun createAsset(name: String, participants: List<String>): Asset

    /**
     * Waits until the asset for [urn] is available and retrieves it.
     *
     * @param urn A unique identifier for this asset.
     *
     * @see Asset
     */
    @WorkerThread
    @Throws(MetaClientException::class)
    fun getAssetForUrnBlocking(urn: String): Asset

    /**
     *  Posts asset information to metadata client
     */
    @Throws(MetaClientException::class)
    fun postAssetChanges(asset: Asset): Asset

    /**
     * Waits until the asset for [urn] is available and retrieves it.
     *
     * @param urn A unique identifier for this asset.
     *
     * @see Asset
     */
    @Throws(MetaClientException::class)
    suspend fun getAssetForUrn(urn: String): Asset {
        // Runs the blocking lookup on the Default dispatcher, so callers on the main thread
        // suspend instead of blocking. A MetaClientException from getAssetForUrnBlocking reaches
        // the caller unchanged.
        return withContext(Dispatchers.Default) {
            getAssetForUrnBlocking(urn)
        }
    }
}
