/*
 * Creates an empty file with the given name in the cache data directory. It returns the file's
 * FileProvider content Uri paired with a buffered stream for writing to it.
 */
package com.ralrizo.viivo.persistence

import android.content.Context
import android.net.Uri
import com.ralrizo.viivo.files.FileUtils.createEmptyFile
import com.ralrizo.viivo.persistence.Contract.getUriForSharing
import java.io.File
import java.io.FileNotFoundException
import java.io.OutputStream
import javax.inject.Inject

class AndroidOutputFileCreator @Inject constructor(private val context: Context) : OutputFileCreator {

    override fun createFromName(name: String): Pair<Uri, OutputStream> {
        val fileDir = File(Contract.getFilesDir(context), name)
        val fileUri = context.getUriForSharing(fileDir)

        createEmptyFile(fileDir)

        try {
            val outputStream = fileDir.outputStream().buffered()
            return fileUri to outputStream
        } catch (error: FileNotFoundException) {
            // Opening is expected to succeed because createEmptyFile ran just before, so this case
            // is rethrown as an AssertionError.
            throw AssertionError("File will always be there. We just created it.", error)
        }
    }
}
