package com.ralrizo.smartcrypt.archive

/**
 * An object holding zip compression algorithm configuration.
 *
 * @property archiveName The name of the archive that is being passed to the delegate.
 * @property assetUrn The asset urn given to the data from the smartcrypt server.
 * @property password The password used to encrypt data in the archive.
 * @property signingInfo The signing info used to sign data in the archive.
 */
data class CompressionConfiguration(
    val archiveName: String,
    val assetUrn: String,
    val password: String,
    val signingInfo: SigningInfo?,
)
