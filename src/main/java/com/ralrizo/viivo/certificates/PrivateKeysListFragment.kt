/*
 * Lists zip certificates from the presenter, with tap-to-select and modal multi-selection. The
 * presenter's zipCerts observable first switches the progress, list and empty views in a doOnNext
 * step. It is then subscribed to by both the adapter and the multi-choice listener. Taps go to the
 * presenter, and long-press selection is handled by MultiChoiceModeListener, whose state is saved
 * and restored with the fragment. Subscriptions are created in onCreateViewEmm and dropped in
 * onDestroyView.
 */
package com.ralrizo.viivo.certificates

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import com.ralrizo.smartcrypt.EmmFragment
import com.ralrizo.viivo.R
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

@SuppressLint("Instantiatable")
class PrivateKeysListFragment @Inject constructor(private val presenter: PrivateKeysPresenter) : EmmFragment() {

    private lateinit var subscriptions: CompositeSubscription

    private lateinit var multiChoiceModeListener: MultiChoiceModeListener

    private lateinit var zipCertificateAdapter: ZipCertificateAdapter

    override fun onCreateViewEmm(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val themeWrapper = ContextThemeWrapper(context, R.style.AppTheme)
        // The adapter gets a context wrapped in AppTheme, so anything it inflates from that
        // context uses that theme.
        zipCertificateAdapter = ZipCertificateAdapter(themeWrapper)
        subscriptions = CompositeSubscription()

        val v = inflater.inflate(R.layout.fragment_private_keys_list, container,
                false)

        val progressContainer = v.findViewById<View>(R.id.progressContainer)
        val layoutWrapper = v.findViewById<View>(R.id.layoutWrapper)
        val listView = v.findViewById<View>(R.id.list) as ListView

        val emptyView = v.findViewById<View>(com.ralrizo.smartcrypt.R.id.empty)
        listView.adapter = zipCertificateAdapter
        // In modal multiple-choice mode, a long press starts an action mode driven by the
        // multi-choice listener.
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE_MODAL

        listView.setOnItemClickListener { _: AdapterView<*>, _: View, i: Int, _: Long ->
            val activity = requireActivity()
            presenter.onCertificateSelected(activity,
                    zipCertificateAdapter.getItem(i))
        }

        multiChoiceModeListener =
                MultiChoiceModeListener(presenter, layoutWrapper)
        listView.setMultiChoiceModeListener(multiChoiceModeListener)
        // Restores any selection state saved under STATE_MULTI_CHOICE_MODE. On a fresh start this
        // passes null.
        multiChoiceModeListener.onRestoreInstanceState(savedInstanceState?.getBundle(STATE_MULTI_CHOICE_MODE))

        // Progress is shown until the certificate list arrives
        val sharedObservable = presenter.zipCerts()
                .doOnNext { certificates ->
                    progressContainer.visibility = if (certificates == null) View.VISIBLE else View.GONE
                    layoutWrapper.visibility = if (certificates != null) View.VISIBLE else View.GONE
                    listView.visibility = if (!certificates.isEmpty()) View.VISIBLE else View.GONE
                    emptyView.visibility = if (!certificates.isEmpty()) View.GONE else View.VISIBLE
                }

        // The adapter and the multi-choice listener are each subscribed as observers of the same
        // observable.
        subscriptions.add(sharedObservable.subscribe(zipCertificateAdapter))
        subscriptions.add(sharedObservable.subscribe(multiChoiceModeListener))

        return v
    }

    override fun onSaveInstanceStateEmm(outState: Bundle) {
        super.onSaveInstanceStateEmm(outState)

        // Saved under the key that onCreateViewEmm reads back.
        outState.putParcelable(STATE_MULTI_CHOICE_MODE, multiChoiceModeListener.onSaveInstanceState())
    }

    override fun onDestroyView() {
        // Unsubscribing here stops doOnNext from touching views that belong to the destroyed view
        // hierarchy.
        subscriptions.unsubscribe()

        super.onDestroyView()
    }

    companion object {
        const val TAG = "PrivateKeysListFragment"

        private const val STATE_MULTI_CHOICE_MODE = "state_multi_choice_mode"
    }
}
