package com.ralrizo.viivo.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrizo.viivo.R
import com.ralrizo.viivo.widget.BindableAdapter
import kotlinx.android.synthetic.main.known_person_list_item.view.*

/**
 * Adapter for use with [KnownPersonViewModel].
 */
class KnownPersonAdapter(context: Context, private val knownPersons: List<KnownPersonViewModel>) :
	BindableAdapter<KnownPersonViewModel>(context) {

	// The count comes straight from the backing list, so the adapter shows exactly the items
	// passed in.
	override fun getCount() = knownPersons.size

	override fun getItem(position: Int) = knownPersons[position]

	// Passing false for attachToRoot lets the list attach the row itself; the container is used
	// only for layout parameters.
	override fun newView(inflater: LayoutInflater, position: Int, container: ViewGroup): View =
		inflater.inflate(R.layout.known_person_list_item, container, false)!!

	override fun bindView(item: KnownPersonViewModel, position: Int, view: View) {
		view.email.text = item.email

		view.name.text = item.name

		// When recycling the view we need to remove any current listener that we
		// have from a previous binding operation, since the checked state set may
		// not be correct yet. And we only re-attach the listener after we're finished
		view.checkBox.setOnCheckedChangeListener(null)
		view.checkBox.isChecked = item.allowed
		view.checkBox.setOnCheckedChangeListener { _, isChecked ->
			// The listener captures the item it was bound with, so the change is
			// always applied to that item.
			item.allowed = isChecked
		}

		view.setOnClickListener {
			// handle the click for the entire row, not just the checkbox. We can just
			// toggle the checkbox and have its listener notified which will update our
			// data state for us.
			view.checkBox.toggle()
		}
	}

	// Ids are list positions, so they are stable only while the list is never reordered or
	// shortened.
	override fun getItemId(position: Int) = position.toLong()
}
