package com.ralrizo.smartcrypt.archive

import java.io.File

/**
 * An object providing immutable information about a RalriZo SmartCrypt zip file entry.
 *
 * @property path The path of the entry, with file separators.
 * @property size The uncompressed size of the entry reported by the RalriZo cryptographic zip library.
 * @property lastModified The last modified date of entry.
 * @property isDirectory Whether this entry is a directory or not.
 * @property needsPassword Whether this entry needs a password to decrypt.
 * @property hasInvalidSignature Whether this entry had an invalid signature to decrypt.
 * @property assetJson The smartcrypt asset metadata for this file, as JSON.
 * @property encryptionMethod The name of the method used to encrypt the data.
 * @property hasCertificateEncryption Whether the certificate encryption is set.
 */
class ZipEntry(
    val path: String,
    val size: Long,
    val lastModified: Long,
    val isDirectory: Boolean,
    val needsPassword: Boolean,
    val hasInvalidSignature: Boolean,
    val assetJson: String,
    val encryptionMethod: String,
    val hasCertificateEncryption: Boolean,
) {

    /**
     * The name of the entry.
     *
     * If this is a directory, then the name is the directory name without a trailing separator.
     */
    val name: String
        get() {
            // Splits on the platform separator, so "docs/img/" on a '/' platform gives ["docs",
            // "img", ""] and the name "img". A path without a separator is its own name.
            val pathParts = path.split(File.separator)
            val nameCandidate = pathParts.last()
            return if (nameCandidate.isEmpty()) {
                // path ended in a separator
                pathParts[pathParts.size - 2]
            } else {
                nameCandidate
            }
        }

    /**
     * Equality uses only the path, so two entries with the same path but different size, flags or
     * metadata are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is ZipEntry) {
            return false
        }

        return path == other.path
    }

    /**
     * Hashes the path alone to stay consistent with equals.
     */
    override fun hashCode() = path.hashCode()

    override fun toString() =
        "ZipEntry(path=$path, size=$size, lastModified=$lastModified, isDirectory=$isDirectory, " +
            "needsPassword=$needsPassword, hasInvalidSignature=$hasInvalidSignature, assetJson=$assetJson, " +
            "encryptionMethod=$encryptionMethod, hasCertificateEncryption=$hasCertificateEncryption)"

    /**
     * Each created directory has size zero, the current time, no encryption and empty metadata;
     * calls with the same path give equal entries.
     */
    companion object {
        /**
         * Returns an instance of a [ZipEntry] that represents the directory at [path].
         */
        @JvmStatic
        fun createDirectory(path: String) =
            ZipEntry(path, 0, System.currentTimeMillis(), true, false, false, assetJson = "", encryptionMethod = "", hasCertificateEncryption = false)
    }
}
