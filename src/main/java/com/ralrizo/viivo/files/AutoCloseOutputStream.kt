package com.ralrizo.viivo.files

import android.os.ParcelFileDescriptor

import java.io.FileOutputStream

import kotlin.io.use

/**
 * An output stream that closes the underlying [ParcelFileDescriptor] when closed.
 *
 * @param parcelFileDescriptor The file descriptor to own the lifecycle of.
 */
class AutoCloseOutputStream(private val parcelFileDescriptor: ParcelFileDescriptor) : FileOutputStream(parcelFileDescriptor.fileDescriptor) {
    /**
     * use closes the descriptor even if closing the stream throws, so the pipe end is always
     * released.
     */
    override fun close() = parcelFileDescriptor.use { super.close() }

    /**
     * Closes the [ParcelFileDescriptor], reporting the given error to the other side of it.
     *
     * @param message The message describing the error.
     */
    fun closeWithError(message: String) = parcelFileDescriptor.closeWithError(message)
}
