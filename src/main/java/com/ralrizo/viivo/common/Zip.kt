package com.ralrizo.viivo.common

/**
 * Zip constants; MIME_TYPE is the type the encrypted-file share intent carries.
 */
object Zip {
    /**
     * File extension of zip files.
     */
    const val EXTENSION = ".zip"

    /**
     * MIME type of zip files.
     */
    const val MIME_TYPE = "application/zip"
}
