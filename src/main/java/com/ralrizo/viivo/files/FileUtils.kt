package com.ralrizo.viivo.files

import android.webkit.MimeTypeMap

import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.Locale

import timber.log.Timber

/**
 * Utility object for file-related operations
 */
object FileUtils {

    private fun getFileExtension(fileName: String): String {
        // Spaces and square brackets are removed, so "my file [2].PDF" becomes "myfile2.PDF".
        var result = fileName.trim { it <= ' ' }
            .replace(" +".toRegex(), "")
            .filterNot { it == '[' || it == ']' }

        // For example, "report.pdf(1)" becomes "report.pdf".
        result = fileNameWithoutCopyMarker(result)
        var ext = MimeTypeMap.getFileExtensionFromUrl(result)

        if (ext.isEmpty()) {
            // Fallback when MimeTypeMap finds no extension.
            ext = tryToCutExtension(result)
        }

        // Lower-casing uses a fixed locale so the device locale cannot change the result.
        return ext.toLowerCase(Locale.ENGLISH)
    }

    /**
     * Cuts the extension from the file name by taking everything after the last '.'.
     */
    private fun tryToCutExtension(fileName: String): String {
        val sb = StringBuilder()

        // Without a '.', the whole name is returned; "README" yields "README".
        for (i in fileName.toCharArray().indices.reversed()) {
            val c = fileName.toCharArray()[i]
            if (c == '.') {
                break
            }
            sb.insert(0, c)
        }

        return sb.toString().trim { it <= ' ' }
    }

    /**
     * Only consulted when MimeTypeMap has no type for the extension.
     */
    private val moreMimeTypes: HashMap<String, String> =
        linkedMapOf(
            Pair("epub", "application/epub+zip"),
            Pair("cbz", "application/x-cbr"),
            Pair("cbr", "application/x-cbr"),
            Pair("cba", "application/x-cbr"),
            Pair("cb7", "application/x-cbr")
        )

    /**
     * Creates a new, empty file and any missing parent directories.
     *
     * @return `true` if a new file was created, `false` if there was a problem with the file or creation failed.
     */
    fun createEmptyFile(file: File): Boolean {
        // A file with no parent is never created and returns false. mkdirs returns false for an
        // existing directory too, hence the isDirectory check.
        file.parentFile?.let { path ->
            if (!path.mkdirs() && !path.isDirectory) {
                // Directory does not exist and could not be created.
                Timber.e(IOException(), "Unable to make path %s because parent directory could not be created", file.absolutePath)
                return false
            }

            try {
                // An existing regular file counts as success; false only when something else, such
                // as a directory, holds the path.
                if (!file.createNewFile() && !file.isFile) {
                    // Creating the file failed AND it is not simply a dupe.
                    Timber.e(IOException(), "Unable to create file at %s because directory exists at same path", file.absolutePath)
                } else {
                    return true
                }
            } catch (e: IOException) {
                Timber.e(e, "Error creating the new file: %s", file.absolutePath)
            }
        }

        return false
    }

    /**
     * Strips copy markers such as "(1)" that follow the last '.' of the file name.
     * Names without a '.' are returned unchanged.
     */
    private fun fileNameWithoutCopyMarker(fileName: String): String {
        val chars = fileName.toCharArray()
        var markEnd = fileName.length
        var expectParenthesis = false
        for (i in chars.indices.reversed()) {
            val charAt = chars[i]

            // Scanning backwards, a marker is a "(" paired with a later ")"; the name is cut at
            // the "(" once the last '.' is reached.
            if (charAt == ')' && !expectParenthesis) {
                expectParenthesis = true
            } else if (charAt == '(' && expectParenthesis) {
                markEnd = i
                expectParenthesis = false
            } else if (charAt == '.') {
                // A marker before the last '.' is kept: "a(1).txt" is returned unchanged.
                return fileName.substring(0, markEnd)
            }
        }

        return fileName
    }

    /**
     * Gets the mime type of the given fileName.
     *
     * @param fileName The name of the file to get the mime type of.
     */
    fun getMime(fileName: String): String {
        val notYetKnownExtension = getFileExtension(fileName)
        val extension = notYetKnownExtension

        // Never null: unknown extensions fall back to application/octet-stream.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: moreMimeTypes[extension]
            ?: "application/octet-stream"
    }
}
