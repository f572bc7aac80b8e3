/*
 * Shows a searchable list of assets and a button for creating a new smartkey. When the view is
 * created, a RecyclerView gets an AssetAdapter, and that adapter is subscribed to the filterer's
 * filtered asset stream on the main thread. Text typed into the menu's SearchView is passed back
 * to the same filterer, so search queries and list updates both go through it. The subscription
 * set is created with each view and unsubscribed in onDestroyView.
 */
package com.ralrizo.viivo.encryption

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralrizo.smartcrypt.EmmFragment
import com.ralrizo.smartcrypt.archive.SmartcryptArchive
import com.ralrizo.viivo.R

import javax.inject.Inject

import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

@SuppressLint(value = ["Instantiatable"])
class SmartkeyListFragment @Inject constructor(
    private val assetFilterer: AssetFilterer,
    private val smartcryptArchive: SmartcryptArchive,
    private val newAssetListener: Listener,
    private val assetClickListener: AssetAdapter.AssetClickListener
) : EmmFragment() {

    private lateinit var subscriptions: CompositeSubscription

    override fun onCreateViewEmm(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        // A new set is needed for each view, because an RxJava CompositeSubscription that has been
        // unsubscribed immediately unsubscribes anything added to it later.
        subscriptions = CompositeSubscription()

        val root = inflater.inflate(R.layout.smartkey_list_fragment, container, false)

        val adapter = AssetAdapter(assetClickListener)
        root.findViewById<RecyclerView>(R.id.assetList).layoutManager = LinearLayoutManager(context)
        root.findViewById<RecyclerView>(R.id.assetList).adapter = adapter
        root.findViewById<RecyclerView>(R.id.assetList).setHasFixedSize(true)

        root.findViewById<FloatingActionButton>(R.id.add).setOnClickListener({ newAssetListener.onCreateNewSmartkey() })
        // The button is hidden entirely, not just disabled, when the archive policy does not let
        // the user create assets.
        root.findViewById<FloatingActionButton>(R.id.add).visibility =
            if (smartcryptArchive.policy.encryptionPolicy.userMayCreateAssets)
                View.VISIBLE
            else
                View.GONE

        // The adapter itself is the subscriber, and it touches views, so its updates must be
        // observed on the main thread.
        subscriptions.add(assetFilterer.filteredAssets()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(adapter))

        return root
    }

    override fun onDestroyView() {
        // This stops the adapter from receiving assets after its views are torn down.
        subscriptions.unsubscribe()
        super.onDestroyView()
    }

    override fun onCreateOptionsMenuEmm(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.asset_list, menu)

        val searchView = MenuItemCompat.getActionView(menu.findItem(R.id.action_search)) as SearchView
        searchView.queryHint = searchView.context.getString(R.string.hint_search_assets)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submission to the SearchView's default handling.
            override fun onQueryTextSubmit(query: String?) = false

            // The filter is updated on every keystroke, and returning true marks the change as
            // handled.
            override fun onQueryTextChange(newText: String): Boolean {
                assetFilterer.onNewFilterQuery(newText)
                return true
            }
        })
    }

    interface Listener {

        fun onCreateNewSmartkey()
    }

    companion object {
        const val TAG = "SmartkeyListFragment"
    }
}
