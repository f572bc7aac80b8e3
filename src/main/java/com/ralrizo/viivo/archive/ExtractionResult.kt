/*
 * Describes one outcome of the suspend extract: either a decrypted Uri or a failure with flags.
 * The companion factories are the only way to build one, and each sets a single condition. The
 * accessors enforce the split, so reading file on a failure, or entry on a success, throws
 * IllegalStateException from check.
 */
package com.ralrizo.viivo.archive

import android.net.Uri
import com.ralrizo.smartcrypt.archive.ZipEntry

class ExtractionResult private constructor(
    internal val result: Uri?,
    entry: ZipEntry?,
    val invalidSignature: Boolean,
    val needsPassword: Boolean,
    val needsPrivateKey: Boolean,
) {
    /**
     * Success depends only on result being non-null, and the flags are not consulted.
     */
    val isSuccess: Boolean
        get() = result != null

    val file: Uri?
        get() {
            check(isSuccess) { "Cannot get an extracted file when this is a failure" }
            return result
        }

    /**
     * needPrivateKey stores no entry, so on that failure this returns null.
     */
    var entry: ZipEntry? = entry
        get() {
            check(!isSuccess) { "Cannot get an entry when this is a success" }
            return field
        }
        private set

    companion object {
        fun success(result: Uri): ExtractionResult = ExtractionResult(result, null, false, false, false)

        fun signatureFailure(entry: ZipEntry): ExtractionResult = ExtractionResult(null, entry, true, false, false)

        fun needPassword(entry: ZipEntry): ExtractionResult = ExtractionResult(null, entry, false, true, false)

        fun needPrivateKey(): ExtractionResult = ExtractionResult(null, null, false, false, true)
    }
}
