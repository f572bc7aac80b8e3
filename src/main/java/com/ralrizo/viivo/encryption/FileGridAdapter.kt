/*
 * Shows the selected files in a RecyclerView by name, backed by the public files list. add appends
 * a file only if the list does not already contain an equal one, then refreshes the whole grid.
 * Each row's remove button deletes that row, except that the last file stays and a Snackbar error
 * is shown instead.
 */
package com.ralrizo.viivo.encryption

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.ralrizo.viivo.R
import com.ralrizo.viivo.persistence.UnManagedFile

class FileGridAdapter : RecyclerView.Adapter<FileGridAdapter.ViewHolder>() {

    val files = ArrayList<UnManagedFile>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder = ViewHolder(inflater.inflate(R.layout.grid_item_file, parent, false))
        // The last remaining file cannot be removed
        holder.removeFile.setOnClickListener {
            // Removal is allowed only while at least two files remain, so the list never becomes
            // empty through this button.
            if (files.size > 1) {
                // Read at click time rather than captured at bind time, because positions shift
                // after earlier removals.
                val position = holder.adapterPosition
                files.removeAt(position)
                notifyItemRemoved(position)
            } else {
                Snackbar.make(it, R.string.error_zero_items, Snackbar.LENGTH_LONG).show()
            }
        }
        return holder
    }

    override fun getItemCount() = files.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = files[position]
        holder.fileName.text = item.name
    }

    /**
     * Ids are positions, so after a removal the rows below it take on new ids.
     */
    override fun getItemId(position: Int) = position.toLong()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fileName: TextView = view.findViewById(R.id.fileName)
        val removeFile: View = view.findViewById(R.id.removeFile)
    }

    fun add(file: UnManagedFile) {
        // Uses equals, so adding the same file twice leaves one row.
        if (!files.contains(file)) {
            files += file
            notifyDataSetChanged()
        }
    }
}
