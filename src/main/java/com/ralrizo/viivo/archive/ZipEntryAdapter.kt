/*
 * Feeds a collection of ZIP entries into a list, with one FileBrowserEntryView per row. getView
 * reuses a recycled row when one is offered. Otherwise it inflates a new view and keeps a
 * ViewHolder in its tag. bindView then reads that holder and pushes the entry into the view.
 */
package com.ralrizo.viivo.archive

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.ralrizo.smartcrypt.archive.ZipEntry
import com.ralrizo.viivo.R

class ZipEntryAdapter(context: Context, entries: Collection<ZipEntry>) : ArrayAdapter<ZipEntry>(context, R.layout.view_file_browser_entry) {

    class ViewHolder(var view: FileBrowserEntryView)

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        addAll(entries)
    }

    override fun getView(position: Int, convertView: View?, container: ViewGroup): View {
        // Every row comes from newView, so recycled rows already carry the ViewHolder tag that
        // bindView casts.
        val view = convertView ?: newView(container)
        val item = getItem(position)!!
        bindView(item, view)
        return view
    }

    private fun newView(container: ViewGroup): View {
        return (inflater.inflate(R.layout.view_file_browser_entry, container, false) as FileBrowserEntryView).apply {
            tag = ViewHolder(this)
        }
    }

    private fun bindView(item: ZipEntry, view: View) {
        val viewHolder = view.tag as ViewHolder
        viewHolder.view.update(item)
    }
}
