/*
 * Writes the given files into a SmartCrypt zip archive and returns the Uri of the new output file.
 * The work runs on Dispatchers.IO. An output stream is created from the archive name, a
 * CompressionConfiguration is built from the name, asset urn, password and optional certificate
 * alias, and each file's stream is added as an entry under its name. Failures are logged with
 * Timber and rethrown unchanged.
 */
package com.ralrizo.viivo.encryption

import android.net.Uri
import android.os.StrictMode

import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.smartcrypt.archive.CompressionConfiguration
import com.ralrizo.smartcrypt.archive.SigningInfo
import com.ralrizo.smartcrypt.archive.SmartcryptArchive
import com.ralrizo.viivo.persistence.OutputFileCreator
import com.ralrizo.viivo.persistence.UnManagedFileHandler

import java.io.IOException
import java.security.UnrecoverableKeyException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Compresses a list of files using SmartCrypt and returns the [Uri] of the zip
 * archive that was created
 */
class SmartcryptCompressor @Inject constructor(
    private val outputFileCreator: OutputFileCreator,
    private val unManagedFileHandler: UnManagedFileHandler,
    private val smartcryptArchive: SmartcryptArchive
) : Compressor {

    override suspend fun compress(
        archiveName: String,
        input: EncryptionInput
    ): Uri = withContext(Dispatchers.IO) {
        // Marks this as a slow call for StrictMode, which reports it only when its policy detects
        // custom slow calls.
        StrictMode.noteSlowCall("SmartcryptCompressor#compress")
        val (uri, os) = outputFileCreator.createFromName(archiveName)

        // Without signing info this is null, and null is passed on in the configuration. Otherwise
        // only the certificate alias is taken from it.
        val signingInfo = input.signingInfo?.let {
            SigningInfo(it.x509CertAlias, "")
        }
        val configuration = CompressionConfiguration(archiveName, input.asset.urn, input.password, signingInfo)

        try {
            val archive = smartcryptArchive.newZipOutput(os)
            // use closes the archive even when configuring or adding an entry throws.
            archive.use {
                try {
                    // The configuration is applied before any entry is added.
                    archive.configureCompression(configuration)

                    input.files.forEach {
                        archive.addEntry(it.name, unManagedFileHandler.inputStreamOf(it))
                    }
                } catch (ex: IOException) {
                    Timber.e(ex, "Could not encrypt zip file")
                    throw ex
                } catch (ex: UnrecoverableKeyException) {
                    Timber.e(ex, "Could not encrypt zip file")
                    throw ex
                }
            }

            uri
        } catch (ex: MetaClientException) {
            Timber.e(ex, "Could not load policy")
            throw ex
        }
    }
}
