/*
 * Opens an encrypted zip archive from a content Uri and exposes its entries. It can extract one
 * entry either into a caller's stream or into a decryption Uri. Every public path calls open
 * first, which builds a new ZipArchive into the shared zipArchive field, and later steps read that
 * field with !!, so open must finish before any of them run. open reports error code 6 as a
 * needs-password flag and leaves the archive assigned. Any other failure closes and clears the
 * archive. The stream-based extract holds the instance lock across open and extraction, while the
 * suspend methods run on the IO dispatcher without it.
 */
package com.ralrizo.viivo.archive

import android.net.Uri
import com.ralrizo.archive.ArchiveException
import com.ralrizo.metaclient.Asset
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.smartcrypt.archive.SmartcryptArchive
import com.ralrizo.smartcrypt.archive.ZipArchive
import com.ralrizo.smartcrypt.archive.ZipEntry
import com.ralrizo.viivo.certificates.PrivateKeyManager
import com.ralrizo.viivo.files.AutoCloseOutputStream
import com.ralrizo.viivo.persistence.DecryptUri
import com.ralrizo.viivo.persistence.KeystoreCryptor
import com.ralrizo.viivo.persistence.UnManagedFile
import com.ralrizo.viivo.persistence.UnManagedFileHandler
import java.io.IOException
import java.io.OutputStream
import java.util.NoSuchElementException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ArchiveManager @Inject constructor(
    private val unManagedFileFactory: UnManagedFileHandler,
    private val smartcryptArchive: SmartcryptArchive,
    private val privateKeyManager: PrivateKeyManager,
    private val cryptor: KeystoreCryptor
) {

    /**
     * Replaced on every open and set back to null when open fails with any code other than 6, so
     * callers read it only right after their own open.
     */
    private var zipArchive: ZipArchive? = null

    /**
     * If a password is required, this returns a model with an empty entry set instead of throwing.
     */
    @Throws(IOException::class)
    suspend fun loadArchiveModel(uri: Uri, passwords: List<String>): ZipArchiveModel = withContext(Dispatchers.IO) {
        val openResult = open(uri, passwords)
        getArchiveModel(openResult)
    }

    @Throws(IOException::class, ArchiveException::class)
    fun extract(uri: Uri, path: String, passwords: List<String>, output: AutoCloseOutputStream) {
        output.use {
            // The lock keeps another call to this method from replacing zipArchive between entry
            // opening it and extractEntryTo reading it.
            synchronized(this) {
                try {
                    val entry = entry(uri, path, passwords)
                    zipArchive!!.extractEntryTo(
                        entry,
                        output
                    )
                } catch (e: ArchiveException) {
                    output.closeWithError(e.message.orEmpty())
                } catch (e: IOException) {
                    output.closeWithError(e.message.orEmpty())
                } catch (e: NoSuchElementException) {
                    output.closeWithError(e.message.orEmpty())
                }
            }
        }
    }

    /**
     * A signature failure wins over decryption unless ignoreEntrySignatureFailures is set, and
     * decryption is tried before any Uri is built.
     */
    @Throws(IOException::class, ArchiveException::class)
    suspend fun extract(
        uri: Uri,
        path: String,
        passwords: List<String>,
        ignoreEntrySignatureFailures: Boolean
    ): ExtractionResult =
        withContext(Dispatchers.IO) {
            open(uri, passwords)
            // first throws NoSuchElementException when no path matches, and because this line is
            // outside the try, that exception is not mapped to a result.
            val entry: ZipEntry = zipArchive!!.entries.first { it.path == path }
            try {
                when {
                    entry.hasInvalidSignature && !ignoreEntrySignatureFailures -> {
                        ExtractionResult.signatureFailure(entry)
                    }
                    else -> {
                        // decrypt into a discarding stream first so failures surface before a URI is handed out
                        zipArchive!!.extractEntryTo(
                            entry,
                            TestDecryptOutputStream()
                        )
                        // This is reached only after the trial decryption above finished without
                        // an ArchiveException.
                        val decryptedUri = DecryptUri.newInstance(cryptor, uri, passwords, entry.name, entry.path, entry.size)
                        ExtractionResult.success(decryptedUri)
                    }
                }
            } catch (e: ArchiveException) {
                // Code 6 becomes needPassword carrying the entry, code 7 becomes needPrivateKey
                // with no entry, and any other code is rethrown.
                when (e.code) {
                    6 -> {
                        ExtractionResult.needPassword(entry)
                    }
                    7 -> {
                        ExtractionResult.needPrivateKey()
                    }
                    else -> {
                        throw e
                    }
                }
            }
        }

    /**
     * The signature check and the asset read run even when a password is needed.
     */
    private fun getArchiveModel(openResult: Pair<UnManagedFile, Boolean>): ZipArchiveModel {
        val needsPassword = openResult.second
        val entries = if (!needsPassword) {
            zipArchive!!.entries
        } else {
            setOf()
        }
        val archiveSignatureFailure = !zipArchive!!.isArchiveSignatureValid()
        val metaData = try {
            zipArchive!!.asset
        } catch (me: MetaClientException) {
            // MetaClientException error codes 12, 3 and 13 leave the model with Asset.empty(), so
            // errorCode 3 still yields a model, while any other code propagates.
            if (me.errorCode == 12 ||
                me.errorCode == 3 ||
                me.errorCode == 13
            ) {
                Asset.empty()
            } else {
                throw me
            }
        }

        return ZipArchiveModel(openResult.first.name, needsPassword, entries, archiveSignatureFailure, metaData)
    }

    @Throws(IOException::class, ArchiveException::class)
    private fun open(uri: Uri, passwords: List<String>): Pair<UnManagedFile, Boolean> {
        val unManagedFile = unManagedFileFactory.newFileFromBlocking(uri)
        try {
            zipArchive = smartcryptArchive.newZipArchive(privateKeyManager.newKeyStorePasswordListener())
            zipArchive!!.open(
                unManagedFile.name,
                unManagedFileFactory.inputStreamOf(unManagedFile),
                passwords
            )
        } catch (e: ArchiveException) {
            if (e.code == 6) {
                // a missing password is reported to the caller instead of failing
                return Pair(unManagedFile, true)
            } else {
                // Clearing the field here makes later !! reads fail fast instead of using a
                // half-opened archive.
                zipArchive?.close()
                zipArchive = null
                throw e
            }
        } catch (e: IOException) {
            zipArchive?.close()
            zipArchive = null
            throw e
        }
        return Pair(unManagedFile, false)
    }

    @Throws(NoSuchElementException::class, IOException::class)
    fun entry(uri: Uri, path: String, passwords: List<String>): ZipEntry {
        open(uri, passwords)
        return zipArchive!!.entries.first { path == it.path }
    }

    /** Discards everything written to it. */
    private class TestDecryptOutputStream : OutputStream() {
        /**
         * All three write overloads are overridden, so no byte passes through OutputStream's
         * per-byte default loops.
         */
        override fun write(datum: Int) {}
        override fun write(buffer: ByteArray) {}
        override fun write(buffer: ByteArray, offset: Int, count: Int) {}
    }
}
