/*
 * Layout that shows the known people in a list, which gets a bold header row and no dividers once
 * inflated, plus a chips-based contacts picker. The picker only gets a contacts adapter when
 * setupContactsPicker is called, and getSortedRecipients reads back the chips it holds.
 */
package com.ralrizo.viivo.contacts

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.android.ex.chips.BaseRecipientAdapter
import com.android.ex.chips.recipientchip.DrawableRecipientChip
import com.ralrizo.viivo.R
import kotlinx.android.synthetic.main.view_recipient_selection.view.*

class RecipientSelectionView(
	context: Context,
	attrs: AttributeSet?
) :
	LinearLayout(context, attrs) {

	override fun onFinishInflate() {
		super.onFinishInflate()

		// create and add the header view for the list
		val headerView = TextView(context)
		headerView.setText(R.string.section_header_users)
		TextViewCompat.setTextAppearance(headerView, R.style.SecondaryTextStyle_SingleLine_Bold)
		headerView.height = resources.getDimensionPixelSize(R.dimen.single_line_list_item_height)
		val padding = resources.getDimensionPixelSize(R.dimen.keyline_vertical)
		headerView.setPadding(padding, 0, padding, 0)
		headerView.gravity = Gravity.CENTER_VERTICAL
		// The header is added during inflation, so it is already in place before setAdapter
		// attaches the adapter.
		xpidList.addHeaderView(headerView)

		// hide the list dividers
		xpidList.setDivider(null)
	}

	fun setAdapter(adapter: ListAdapter) {
		xpidList.adapter = adapter
	}

	fun getSortedRecipients(): Array<DrawableRecipientChip> = contactsPicker.sortedRecipients

	fun setupContactsPicker() {
		// query type 0
		val adapter = BaseRecipientAdapter(
			0,
			context
		)
			.apply {
				setShowMobileOnly(true)
			}
		contactsPicker.setAdapter(adapter)

		// Set the dropdown to be dismissed when the user selects an item.
		contactsPicker.dismissDropDownOnItemSelected(true)

		// The comma tokenizer lets several recipients go in one field, each one ending at a comma.
		contactsPicker.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())
	}
}
