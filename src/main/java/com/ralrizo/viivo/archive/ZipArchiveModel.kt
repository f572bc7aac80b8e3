package com.ralrizo.viivo.archive

import com.ralrizo.metaclient.Asset
import com.ralrizo.smartcrypt.archive.ZipEntry

import java.io.File
import java.util.HashSet

data class ZipArchiveModel(
    /**
     * The name of the archive file.
     */
    val archiveName: String?,
    /**
     * If this archive is encrypted or not.
     */
    val needsPassword: Boolean,
    /**
     * Set of ZipEntries
     */
    val entries: Set<ZipEntry>,
    /**
     * The archive signature is invalid
     */
    val hasInvalidSignature: Boolean,
    /**
     * The source [com.ralrizo.metaclient.Asset] represented by this model.
     */
    val asset: Asset
) {
    /**
     * @return Filters and returns a list of [ZipEntry] based on the [currentDirectory].
     * If the path matches the names path then its a valid entry to be added to the list.
     * @param currentDirectory is the current path.
     */
    fun getFilteredEntries(currentDirectory: String): Collection<ZipEntry> {
        // This keeps only the direct children of currentDirectory. For example, with "docs/", a
        // file path "docs/a.txt" matches, but "docs/sub/a.txt" does not. Directory paths need the
        // trailing separator, as in "docs/sub/".
        val filteredEntries = HashSet<ZipEntry>()
        for (entry in entries) {
            val path = (if (entry.isDirectory) {
                currentDirectory + entry.name + File.separator
            } else {
                currentDirectory + entry.name
            })
            if (path == entry.path) {
                filteredEntries.add(entry)
            }
        }
        // The result is a HashSet, so callers get no defined order.
        return filteredEntries
    }
}
