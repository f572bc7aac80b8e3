/*
 * Wraps a content Uri that carries what is needed to decrypt one entry as query parameters: the
 * source Uri, name, size, and the path and passwords encrypted with KeystoreCryptor. newInstance
 * builds such a Uri and the accessors read it back, so both sides need a cryptor that can undo
 * each other's encryption.
 */
package com.ralrizo.viivo.persistence

import android.net.Uri
import com.ralrizo.viivo.persistence.Contract.CONTENT_AUTHORITY
import com.ralrizo.viivo.persistence.Contract.URI_SCHEME_CONTENT
import kotlin.jvm.JvmInline

@JvmInline
value class DecryptUri(val raw: Uri) {
    companion object {
        const val DECRYPT_URI_PATH = "decrypt"

        private const val DECRYPT_URI_PASSWORDS = "passwords"
        private const val DECRYPT_URI_ENTRY_NAME = "name"
        private const val DECRYPT_URI_ENTRY_PATH = "path"
        private const val DECRYPT_URI_SIZE = "size"
        private const val DECRYPT_URI_SOURCE = "source"

        fun newInstance(
            cryptor: KeystoreCryptor,
            source: Uri,
            passwords: List<String>,
            name: String,
            path: String,
            size: Long
        ): Uri {
            return Uri.Builder().apply {
                scheme(URI_SCHEME_CONTENT)
                authority(CONTENT_AUTHORITY)
                path(DECRYPT_URI_PATH)
                appendQueryParameter(DECRYPT_URI_SOURCE, source.toString())
                appendQueryParameter(DECRYPT_URI_ENTRY_NAME, name)
                appendQueryParameter(DECRYPT_URI_ENTRY_PATH, cryptor.encrypt(path).toString())
                appendQueryParameter(DECRYPT_URI_SIZE, size.toString())

                // Each password becomes its own repeated "passwords" parameter in list order, and
                // an empty list adds none.
                passwords.map {
                    cryptor.encrypt(it).toString()
                }.forEach {
                    appendQueryParameter(DECRYPT_URI_PASSWORDS, it)
                }
            }.build()
        }
    }

    val source: Uri get() = Uri.parse(raw.getQueryParameter(DECRYPT_URI_SOURCE))

    /**
     * If fromString returns null for an entry, the !! throws, while entries the cryptor decrypts
     * to null are dropped by filterNotNull.
     */
    fun getPasswords(cryptor: KeystoreCryptor): List<String> {
        return raw.getQueryParameters(DECRYPT_URI_PASSWORDS)
            .map {
                val encrypted = KeystoreCryptor.Encrypted.fromString(it)!!
                cryptor.decrypt(encrypted)
            }
            .filterNotNull()
    }

    /**
     * Throws if the name parameter is absent.
     */
    val name: String get() = raw.getQueryParameter(DECRYPT_URI_ENTRY_NAME)!!
    /**
     * Returns null rather than throwing when the parameter is missing, fails to parse, or fails to
     * decrypt.
     */
    fun getPath(cryptor: KeystoreCryptor): String? {
        return raw.getQueryParameter(DECRYPT_URI_ENTRY_PATH)
            ?.let { KeystoreCryptor.Encrypted.fromString(it) }
            ?.let { cryptor.decrypt(it) }
    }
    /**
     * Throws if size is absent or is not a valid Long, for example "12a".
     */
    val size: Long get() = raw.getQueryParameter(DECRYPT_URI_SIZE)!!.toLong()
}
