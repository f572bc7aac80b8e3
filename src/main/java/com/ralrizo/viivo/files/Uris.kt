@file:JvmName("Uris")

package com.ralrizo.viivo.files

import android.net.Uri

/**
 * Returns true if this [Uri] uses the file scheme.
 */
val Uri?.isFile
    get() = "file" == this?.scheme
