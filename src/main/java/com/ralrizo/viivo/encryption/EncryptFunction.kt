/*
 * Checks an encryption input against policy, makes sure the archive name ends in .zip, and hands
 * both to the Compressor.
 */
package com.ralrizo.viivo.encryption

import android.net.Uri
import com.ralrizo.metaclient.MetaClientException
import java.io.IOException
import java.security.UnrecoverableKeyException
import java.util.Locale
import javax.inject.Inject

class EncryptFunction @Inject constructor(private val compressor: Compressor) {

    @Throws(MetaClientException::class, UnrecoverableKeyException::class, IOException::class)
    suspend fun encrypt(input: EncryptionInput): Uri {

        // check throws IllegalStateException for input that isn't policy compliant.
        check(input.isPolicyCompliant) { "Developer, you should have verified the policy in the UI." }

        // The match ignores case: Report.ZIP is kept, and Report becomes Report.zip.
        val destFileName = input.archiveName.let { if (it.toLowerCase(Locale.ENGLISH).endsWith(".zip")) it else "$it.zip" }

        return compressor.compress(destFileName, input)
    }
}
