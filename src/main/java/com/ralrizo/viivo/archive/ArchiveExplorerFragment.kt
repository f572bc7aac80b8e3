/*
 * Lists one directory level of an opened archive and handles taps on its rows. The directory path
 * comes in as a fragment argument set by newArchiveExplorer. The entries come from the archive
 * model in the activity-scoped view model, so that model must be loaded before the view is
 * created. Tapping a directory reports the extended path to the listener, and tapping a file asks
 * the view model to extract it.
 */
package com.ralrizo.viivo.archive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.activityViewModels
import com.ralrizo.smartcrypt.EmmFragment
import com.ralrizo.smartcrypt.archive.ZipEntry
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppFragmentFactory
import java.io.File
import javax.inject.Inject

internal class ArchiveExplorerFragment @Inject constructor(
    private val listener: ArchiveListener
) : EmmFragment() {
    /**
     * Because this is scoped to the activity, every explorer fragment and the activity share one
     * instance and one archive model.
     */
    private val viewModel by activityViewModels<ArchiveExplorerViewModel>()

    private lateinit var currentDirectory: String
    private lateinit var adapter: ZipEntryAdapter

    override fun onCreateViewEmm(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_archive_explorer, container, false) as ListView
        view.onItemClickListener = OnFileSelected()

        // This throws if the fragment was not built through newArchiveExplorer, because ARG_DIR is
        // then missing.
        currentDirectory = requireArguments().getString(ARG_DIR)!!

        viewModel.archiveModel!!.getFilteredEntries(currentDirectory).also {
            adapter = ZipEntryAdapter(requireActivity(), it)
            view.adapter = adapter
        }

        return view
    }

    interface ArchiveListener {
        fun directoryChanged(newDirectory: String)
    }

    private inner class OnFileSelected : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            val entry = (adapter.getItem(position) as ZipEntry?)!!
            // Directories are opened in place, files are extracted
            if (entry.isDirectory) {
                // The path is joined by plain concatenation, so currentDirectory must already end
                // with a separator: "docs/" plus entry "img" gives "docs/img/".
                listener.directoryChanged(currentDirectory + entry.name + File.separator)
            } else {
                viewModel.extractEntry(entry.path)
            }
        }
    }

    companion object {
        private const val ARG_DIR = "dir"

        fun AppFragmentFactory.newArchiveExplorer(directory: String): ArchiveExplorerFragment {
            val args = Bundle()
            args.putString(ARG_DIR, directory)

            val archiveExplorerFragment = create(ArchiveExplorerFragment::class.java)
            archiveExplorerFragment.arguments = args
            return archiveExplorerFragment
        }
    }
}
