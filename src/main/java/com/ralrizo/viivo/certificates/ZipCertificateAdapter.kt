/*
 * A list adapter that also serves as an Rx subscriber: each emitted list replaces the displayed
 * items, and every row is a PrivateKeyView bound to one ZipCertificateViewModel.
 */
package com.ralrizo.viivo.certificates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrizo.viivo.R
import com.ralrizo.viivo.widget.BindableAdapter
import rx.functions.Action1

class ZipCertificateAdapter(context: Context) : BindableAdapter<ZipCertificateViewModel>(context),
	Action1<List<ZipCertificateViewModel>> {
	private var items: List<ZipCertificateViewModel> = emptyList()

	/**
	 * The whole list is swapped and redrawn, with no per-item diffing.
	 */
	override fun call(models: List<ZipCertificateViewModel>) {
		items = models
		notifyDataSetChanged()
	}

	override fun getCount(): Int {
		return items.size
	}

	override fun getItem(position: Int): ZipCertificateViewModel {
		return items[position]
	}

	override fun newView(inflater: LayoutInflater, position: Int, container: ViewGroup?): View {
		val view = inflater.inflate(R.layout.list_item_private_key, container, false) as PrivateKeyView
		// The holder is stored in the tag so that bindView can recover the view; bindView assumes
		// each view came from newView.
		view.tag = ViewHolder(view)
		return view
	}

	override fun bindView(item: ZipCertificateViewModel, position: Int, view: View) {
		val holder: ViewHolder = view.tag as ViewHolder
		holder.view.setModel(item)
	}

	/**
	 * IDs are list positions, so they do not identify the same certificate after call() replaces
	 * the list.
	 */
	override fun getItemId(position: Int): Long {
		return position.toLong()
	}

	class ViewHolder(val view: PrivateKeyView)
}
