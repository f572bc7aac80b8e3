/*
 * Drives the contextual action bar for the private-key list. call stores the latest view models,
 * whose order must match list positions. Checked-state callbacks add models to a selected set or
 * remove them from it, and that set exists only between action mode creation and destruction. Menu
 * actions pass the selection to PrivateKeysPresenter to delete keys or show info, and the set is
 * saved to a Bundle and restored from it when the screen is recreated.
 */
package com.ralrizo.viivo.certificates

import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView
import com.google.android.material.snackbar.Snackbar
import com.ralrizo.viivo.R
import com.ralrizo.viivo.common.HasState
import com.ralrizo.viivo.common.getActivity
import rx.functions.Action1

class MultiChoiceModeListener(
    private val presenter: PrivateKeysPresenter,
    private val rootView: View
) : AbsListView.MultiChoiceModeListener, Action1<List<ZipCertificateViewModel>>, HasState {
    private var viewModels = emptyList<ZipCertificateViewModel>()
    /**
     * This is null while no action mode is active. onRestoreInstanceState may fill it before
     * onCreateActionMode runs, and onCreateActionMode then keeps it.
     */
    private var selected: MutableSet<ZipCertificateViewModel>? = null
    private var actionMode: ActionMode? = null
    private var info: MenuItem? = null

    override fun call(viewModels: List<ZipCertificateViewModel>) {
        this.viewModels = viewModels
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        if (selected == null) {
            selected = HashSet()
        }
        mode.menuInflater.inflate(R.menu.menu_cab_private_keys, menu)
        info = menu.findItem(R.id.action_info)
        actionMode = mode
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // The title shows how many items are selected. Info appears only when the presenter allows
        // it and exactly one item is selected, which the single() call in the info action relies
        // on.
        mode.title = selected?.size.toString()
        info?.let { it.isVisible = presenter.shouldShowInfoAction() && selected?.size == 1 }
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        selected = null
        info = null
        actionMode = null
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> {
                // The result is a pair of success and failure counts. Any failure shows the
                // failure plural with the failure count, and otherwise the success plural is
                // shown, so 3 deleted and 0 failed gives the success message for 3.
                presenter.delete(selected!!)
                    .subscribe(
                        { (success, failures) ->
                            val message = if (failures == 0) {
                                rootView.resources.getQuantityString(
                                    R.plurals.private_key_delete_success,
                                    success,
                                    success
                                )
                            } else {
                                rootView.resources.getQuantityString(
                                    R.plurals.private_key_delete_failure,
                                    failures,
                                    failures
                                )
                            }
                            Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT)
                                .show()
                        }
                    )
                // Finishing clears selected through onDestroyActionMode, after the set has already
                // been passed to the presenter.
                mode.finish()
                return true
            }
            R.id.action_info -> {
                val activity = rootView.getActivity()
                presenter.onCertificateSelected(activity, selected!!.single(), info = true)
                mode.finish()
                return true
            }
            else -> {
                return false
            }
        }
    }

    override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {
        // position indexes viewModels directly, so that list must be current for the adapter.
        val viewModel = viewModels[position]
        if (checked) {
            selected?.add(viewModel)
        } else {
            selected?.remove(viewModel)
        }
        mode.invalidate()
    }

    override fun onSaveInstanceState(): Bundle {
        val bundle = Bundle(1)
        // Stores null when no action mode is active, and ZipCertificateViewModel must be
        // Parcelable to go into this list.
        bundle.putParcelableArrayList("selected", selected?.toCollection(ArrayList()))
        return bundle
    }

    override fun onRestoreInstanceState(bundle: Bundle?) {
        val set: MutableSet<ZipCertificateViewModel>? =
            bundle?.getParcelableArrayList<ZipCertificateViewModel>("selected")?.toMutableSet()
        selected = set
        // If an action mode already exists, this refreshes its title and info visibility for the
        // restored selection.
        actionMode?.invalidate()
    }
}
