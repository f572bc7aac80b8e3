/*
 * Fills one row of a file list from either an archive ZipEntry or a java.io.File, using the same
 * steps for both. Each update sets the icon and name. For files it then writes the relative
 * modified time and a short size, and for directories it clears both. Visibility is worked out
 * from the text afterwards, so clearing a field is what hides it. Views are looked up by id on
 * every call, so the inflated layout must contain archiveIcon, archiveItemName, fileModified and
 * fileSize before update runs.
 */
package com.ralrizo.viivo.archive

import android.content.Context
import android.text.format.Formatter
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralrizo.smartcrypt.EmmTextView
import com.ralrizo.smartcrypt.archive.ZipEntry
import com.ralrizo.viivo.R
import com.ralrizo.viivo.common.getHumanReadableTimeSince
import java.io.File

class FileBrowserEntryView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun update(entry: ZipEntry) {
        findViewById<ImageView>(R.id.archiveIcon).setImageResource(if (entry.isDirectory) R.drawable.ic_folder_48dp else R.drawable.ic_file_48dp)
        findViewById<EmmTextView>(R.id.archiveItemName).text = entry.name
        if (entry.isDirectory) {
            findViewById<ImageView>(R.id.archiveIcon).setImageResource(R.drawable.ic_folder_48dp)
            findViewById<EmmTextView>(R.id.fileModified).text = null
            findViewById<EmmTextView>(R.id.fileSize).text = null
        } else {
            findViewById<ImageView>(R.id.archiveIcon).setImageResource(R.drawable.ic_file_48dp)
            findViewById<EmmTextView>(R.id.fileModified).text = getHumanReadableTimeSince(entry.lastModified)
            findViewById<EmmTextView>(R.id.fileSize).text = Formatter.formatShortFileSize(context, entry.size)
        }
        // For a directory the text was set to null, so the size is GONE, and a file shows its size
        // whenever formatting returns text.
        findViewById<EmmTextView>(R.id.fileSize).apply { visibility = if (text.isNullOrEmpty()) GONE else VISIBLE }
        // Directories are also checked directly, so the modified time stays hidden for them even
        // if the text were set.
        findViewById<EmmTextView>(R.id.fileModified).apply { visibility = if (text.isNullOrEmpty() || entry.isDirectory) GONE else VISIBLE }
    }

    /**
     * For a File that does not exist, isDirectory is false, so the row shows it as a file with
     * lastModified() and length() both read as 0.
     */
    fun update(file: File) {
        findViewById<ImageView>(R.id.archiveIcon).setImageResource(if (file.isDirectory) R.drawable.ic_folder_48dp else R.drawable.ic_file_48dp)
        findViewById<EmmTextView>(R.id.archiveItemName).text = file.name
        if (file.isDirectory) {
            findViewById<ImageView>(R.id.archiveIcon).setImageResource(R.drawable.ic_folder_48dp)
            findViewById<EmmTextView>(R.id.fileModified).text = null
            findViewById<EmmTextView>(R.id.fileSize).text = null
        } else {
            findViewById<ImageView>(R.id.archiveIcon).setImageResource(R.drawable.ic_file_48dp)
            findViewById<EmmTextView>(R.id.fileModified).text = getHumanReadableTimeSince(file.lastModified())
            findViewById<EmmTextView>(R.id.fileSize).text = Formatter.formatShortFileSize(context, file.length())
        }
        findViewById<EmmTextView>(R.id.fileSize).apply { visibility = if (text.isNullOrEmpty()) GONE else VISIBLE }
        // This works the same as in the ZipEntry variant, with directory status taken from the
        // file system at call time.
        findViewById<EmmTextView>(R.id.fileModified).apply { visibility = if (text.isNullOrEmpty() || file.isDirectory) GONE else VISIBLE }
    }
}
