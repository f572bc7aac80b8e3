/*
 * Puts an overridable layer between the content resolver and FileProvider for the two calls that
 * hand out file data. A subclass changes what is served by overriding a hook rather than the
 * public method. Calling super from such an override falls back to FileProvider's own lookup of
 * the mapped file.
 */
package com.ralrizo.smartcrypt

import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.core.content.FileProvider

/**
 * query and openFile delegate to open Emm hooks whose defaults call the FileProvider's own.
 */
open class EmmFileProvider : FileProvider() {

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = queryEmm(uri, projection, selection, selectionArgs, sortOrder)

    protected open fun queryEmm(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = super.query(uri, projection, selection, selectionArgs, sortOrder)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? = openFileEmm(uri, mode)

    protected open fun openFileEmm(uri: Uri, mode: String): ParcelFileDescriptor? = super.openFile(uri, mode)
}
