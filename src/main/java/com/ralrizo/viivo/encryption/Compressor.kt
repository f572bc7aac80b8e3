package com.ralrizo.viivo.encryption

import android.net.Uri
import com.ralrizo.metaclient.MetaClientException
import java.io.IOException
import java.security.UnrecoverableKeyException

/**
 * Returns the Uri of the written archive; EncryptFunction already ensures the name ends in ".zip".
 */
interface Compressor {

    /**
     * @param archiveName should be ".zip" file
     * @param input encryption input
     */
    @Throws(MetaClientException::class, UnrecoverableKeyException::class, IOException::class)
    suspend fun compress(archiveName: String, input: EncryptionInput): Uri
}
