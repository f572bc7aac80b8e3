package com.ralrizo.smartcrypt.archive

import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.smartcrypt.archive.internal.PolicyUtil
import com.ralrizo.smartcrypt.archive.policy.Policy

/**
 * A [DelegatingZipOutput] that applies policy to a Zip.
 */
class PolicyApplyingZipOutput(
    delegate: ZipOutput,
    private val policy: Policy,
) : DelegatingZipOutput(delegate) {

    // Apply policy settings to the delegate's zip archive output.
    init {
        // Runs once at construction, so the delegate's output already uses the policy's algorithms
        // before any compression is configured.
        val output = delegate.zipArchiveOutput
        val encryptionPolicy = policy.encryptionPolicy
        output.setCryptAlgorithm(encryptionPolicy.encryptionAlgorithm.toInt())
        output.setSignatureHashAlgorithm(encryptionPolicy.signingAlgorithm.toInt())
    }

    /**
     * Configures secondary encryption keys (e.g. a key for an administrator) before passing [configuration] to the
     * delegate.
     *
     * @throws MetaClientException if unable to configure the compression.
     */
    @Throws(MetaClientException::class)
    override fun configureCompression(configuration: CompressionConfiguration) {
        // Contingency recipients are added only when a password or asset urn is given; with both
        // empty, none are added.
        if (configuration.password.isNotEmpty() || configuration.assetUrn.isNotEmpty()) {
            // This doesn't change any state on this object, but rather just adds recipients onto the delegate, so it's
            // ok to reach in here.
            PolicyUtil.x509ContingencyKeys(policy).forEach(zipArchiveOutput::addRecipient)
        }

        // Recipients are added first so they are in place when the delegate applies the
        // configuration.
        super.configureCompression(configuration)
    }
}
