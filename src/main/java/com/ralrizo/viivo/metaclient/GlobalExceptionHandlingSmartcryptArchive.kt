package com.ralrizo.viivo.metaclient

import com.ralrizo.archive.ArchiveException
import com.ralrizo.archive.KeyStorePasswordListener
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.smartcrypt.archive.MetaClientPasswordListener
import com.ralrizo.smartcrypt.archive.MetaClientSmartcryptArchive
import com.ralrizo.smartcrypt.archive.SmartcryptArchive
import com.ralrizo.smartcrypt.archive.ZipArchive
import com.ralrizo.smartcrypt.archive.ZipOutput
import com.ralrizo.smartcrypt.archive.policy.Policy
import java.io.OutputStream

/**
 * This class is an implementation of the `SmartcryptArchive` interface that wraps a `MetaClientSmartcryptArchive`
 * and adds global exception handling.
 *
 * @property delegate The underlying MetaClientSmartcryptArchive implementation to which calls are delegated.
 * @property handler A `GlobalExceptionHandler` that will receive notifications of exceptions.
 *
 * @constructor Constructs an instance of `GlobalExceptionHandlingSmartcryptArchive`.
 *
 * @param delegate The underlying MetaClientSmartcryptArchive implementation.
 * @param handler The GlobalExceptionHandler that will be notified of exceptions.
 */
class GlobalExceptionHandlingSmartcryptArchive(private val delegate: MetaClientSmartcryptArchive, private val handler: GlobalExceptionHandler) : SmartcryptArchive {

    /**
     * This call is not wrapped. An ArchiveException from newZipArchive goes straight to the
     * caller, and the handler is never notified.
     */
    @Throws(ArchiveException::class)
    override fun newZipArchive(passwordListener: KeyStorePasswordListener?): ZipArchive = delegate.newZipArchive(passwordListener)

    /**
     * This is not an override, because the method exists only on MetaClientSmartcryptArchive. That
     * is why delegate is typed to that class rather than to the SmartcryptArchive interface. Any
     * exception passes through unreported.
     */
    fun newMetaClientPasswordListener(): MetaClientPasswordListener = delegate.newMetaClientPasswordListener()

    /**
     * Only MetaClientException reaches the handler. The declared ArchiveException propagates
     * without notification.
     */
    @Throws(ArchiveException::class, MetaClientException::class)
    override fun newZipOutput(output: OutputStream): ZipOutput = try {
        delegate.newZipOutput(output)
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    @Throws(MetaClientException::class)
    override fun getPolicy(): Policy = try {
        delegate.policy
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }
}
