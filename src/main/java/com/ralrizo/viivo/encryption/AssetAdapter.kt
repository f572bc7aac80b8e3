/*
 * Shows a sorted list of scored assets in a RecyclerView and passes clicks on to an
 * AssetClickListener. Each list pushed into call replaces the SortedList contents in one batch.
 * The nested callback orders items by descending score and tells the adapter which rows moved,
 * changed or were inserted. Each ViewHolder wraps an AssetListItemView, and onBindViewHolder gives
 * it the asset that the click handler later reads back.
 */
package com.ralrizo.viivo.encryption

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.ralrizo.metaclient.Asset
import com.ralrizo.viivo.R
import rx.functions.Action1

class AssetAdapter(private val assetClickListener: AssetClickListener)
    : RecyclerView.Adapter<AssetAdapter.ViewHolder>(), Action1<List<FilterScoredAsset>> {

    /**
     * The callback is given this adapter, so every SortedList change becomes the matching notify
     * call on it.
     */
    private val assets = SortedList(FilterScoredAsset::class.java, AssetSortedListAdapterCallback(this))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_asset, parent, false) as AssetListItemView
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val asset = assets.get(position).asset
        holder.view.update(asset)
    }

    override fun getItemCount() = assets.size()

    override fun getItemId(position: Int) = assets.get(position).asset.id

    /**
     * Clearing and refilling inside one batch lets the SortedList merge its notifications and send
     * them at endBatchedUpdates.
     */
    override fun call(filtered: List<FilterScoredAsset>) {
        assets.beginBatchedUpdates()
        assets.clear()
        assets.addAll(filtered)
        assets.endBatchedUpdates()
    }

    init {
        setHasStableIds(true)
    }

    inner class ViewHolder(v: AssetListItemView) : RecyclerView.ViewHolder(v), View.OnClickListener {
        /**
         * A click on the view with the modifyAccess id goes to onModifyAccessClicked, and any
         * other click goes to onAssetClicked. The asset is the one stored by the last update, so
         * the holder must be bound before it is clicked.
         */
        override fun onClick(v: View) {
            if (v.getId() == com.ralrizo.smartcrypt.R.id.modifyAccess) {
                assetClickListener.onModifyAccessClicked(view.asset!!)
            } else {
                assetClickListener.onAssetClicked(view.asset!!)
            }
        }

        internal val view: AssetListItemView

        init {
            view = v
            view.setButtonListener(this)
            view.setOnClickListener(this)
        }
    }

    interface AssetClickListener {
        fun onAssetClicked(asset: Asset)
        fun onModifyAccessClicked(asset: Asset)
    }

    class AssetSortedListAdapterCallback(adapter: RecyclerView.Adapter<*>) : SortedListAdapterCallback<FilterScoredAsset>(adapter) {
        override fun compare(o1: FilterScoredAsset, o2: FilterScoredAsset): Int {
            // Higher scores sort first. For scores 1000000 and 2 the result is 2 - 1000000, which
            // is negative, so the title match goes ahead.
            return o2.score - o1.score
        }

        override fun areContentsTheSame(oldItem: FilterScoredAsset, newItem: FilterScoredAsset): Boolean {
            val (_, _, _, _, _, title, participants) = oldItem.asset
            val (_, _, _, _, _, title1, participants1) = newItem.asset
            return (title == title1
                    && participants.size == participants1.size
                    && participants.indices.all { participants[it] == participants1[it] })
        }

        override fun areItemsTheSame(item1: FilterScoredAsset, item2: FilterScoredAsset): Boolean {
            return item1.asset.urn == item2.asset.urn
        }

    }
}
