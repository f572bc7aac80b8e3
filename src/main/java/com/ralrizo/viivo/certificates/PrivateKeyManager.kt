/*
 * Keeps a file-backed keystore of private keys with their certificate chains, and publishes the
 * stored entries as display models to observers. The public methods call initialize() before
 * touching the stores; it loads the keystore file and the CA store once, or starts an empty
 * keystore when the file is missing. addKey and remove change the in-memory store, write it back
 * with save(), then rebuild the list with pushZipCertificateUpdate() into a BehaviorSubject.
 * contains() keeps a set of hashes it has matched, which remove() clears.
 */
package com.ralrizo.viivo.certificates

import android.os.StrictMode

import com.ralrizo.archive.KeyStorePasswordListener
import com.ralrizo.archive.zip.ZipCertificate
import com.ralrizo.smartcrypt.archive.ZipCertificateUtil

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.HashSet

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okio.ByteString
import okio.ByteString.Companion.decodeHex

import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

import timber.log.Timber

/**
 * The two keystores arrive unloaded from injection; nothing reads them until initialize() has
 * loaded them.
 */
open class PrivateKeyManager @Inject constructor(
    @Named("privateKeyStore")
    private val privateKeyStoreFile: File,
    @Named("private") private val keyStore: KeyStore,
    @Named("ca") private val caStore: KeyStore
) {
    /**
     * Set only after both stores load, so a failed load leaves it false and the next call retries.
     */
    private var initialized = false
    /**
     * Replays the most recent list to each new subscriber; it holds nothing until the first push.
     */
    private val subject: BehaviorSubject<List<ZipCertificateViewModel>> = BehaviorSubject.create()
    /**
     * Caches only positive matches from contains(), so adding a key needs no invalidation, but
     * removing one does.
     */
    private val containedCertCache = HashSet<String>()

    companion object {
        // Used to load and store the keystore file and as the protection password for every key
        // entry added here.
        const val DEFAULT_PASSWORD = ""
    }

    /**
     * Returns the subject at once; the load and push run later on an IO coroutine, and each call
     * starts another reload-and-push.
     */
    fun getZipCerts(): Observable<List<ZipCertificateViewModel>> {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                initialize()
                pushZipCertificateUpdate()
            } catch (e: IOException) {
                Timber.w(e, "Failed to initialize the keystore")
            }
        }
        return subject
    }

    /**
     * Runs on the io scheduler; parse errors, wrong passwords and IO failures become a false
     * result rather than an error.
     */
    fun addKey(source: InputStream?, password: String): Single<Boolean> {
        return Single.create<Boolean> { subscriber ->
            source?.use { source ->
                try {
                    initialize()
                    val pkcs12Store = KeyStore.getInstance("PKCS12")
                    // The same password opens the PKCS#12 container and recovers its key below.
                    pkcs12Store.load(source, password.toCharArray())
                    val aliases = pkcs12Store.aliases()
                    while (aliases.hasMoreElements()) {
                        val alias = aliases.nextElement()
                        // Certificate-only entries are skipped; only key entries carry the private
                        // key to copy.
                        if (!pkcs12Store.isKeyEntry(alias)) {
                            continue
                        }
                        val pkcs12Key = pkcs12Store.getKey(alias, password.toCharArray())
                        val pkcs12CertChain = pkcs12Store.getCertificateChain(alias)
                        addKey(alias, pkcs12Key, pkcs12CertChain)
                        // Only the first key entry found is copied, under its original alias; an
                        // existing entry with that alias is replaced by setKeyEntry.
                        break
                    }
                    save()
                    pushZipCertificateUpdate()
                    subscriber.onSuccess(true)
                } catch (e: CertificateException) {
                    Timber.w(e, "Possibly due to bad user input")
                    subscriber.onSuccess(false)
                } catch (e: UnrecoverableKeyException) {
                    Timber.w(e, "Possibly due to bad user input")
                    subscriber.onSuccess(false)
                } catch (e: KeyStoreException) {
                    Timber.w(e, "Possibly due to bad user input")
                    subscriber.onSuccess(false)
                } catch (e: NoSuchAlgorithmException) {
                    Timber.w(e, "Possibly due to bad user input")
                    subscriber.onSuccess(false)
                } catch (e: IOException) {
                    Timber.w(e, "Possibly due to bad user input")
                    subscriber.onSuccess(false)
                }
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * A null alias reports success without loading or changing anything.
     */
    open fun remove(alias: String?): Single<Boolean> {
        return Single.create<Boolean> { subscriber ->
            StrictMode.noteSlowCall("PrivateKeyManager#remove")
            if (alias == null) {
                subscriber.onSuccess(true)
                return@create
            }
            // remove the entry
            var success = false
            try {
                initialize()
                keyStore.deleteEntry(alias)
                // When saving fails, the entry is already gone from memory but the file still has
                // it, and no list is pushed.
                if (save()) {
                    pushZipCertificateUpdate()
                    success = !keyStore.containsAlias(alias)
                }
            } catch (e: KeyStoreException) {
                Timber.w("Error while removing certificate from keystore")
            } catch (e: IOException) {
                Timber.w(e, "Failed to initialize keystore")
            }
            // Cleared on every path, because the removed entry may have been a cached match.
            containedCertCache.clear()
            subscriber.onSuccess(success)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Check the private key repository for the given certificate. A sha1 hash of the certificate's
     * public key is used to match against the contents of the repository.
     * @param sha1 hex-encoded SHA-1 hash of a certificate's public key.
     * @return true if the repository contains this certificate.
     */
    fun contains(sha1: String): Boolean {
        // A cache hit answers without loading the keystore.
        if (containedCertCache.contains(sha1)) {
            return true
        } else {
            try {
                initialize()
                val aliases = keyStore.aliases()
                while (aliases.hasMoreElements()) {
                    val cert: Certificate = keyStore.getCertificate(aliases.nextElement())
                    val key = cert.publicKey
                    // Hashes the encoded public key, not the whole certificate, so any certificate
                    // holding the same key matches.
                    val digest = MessageDigest.getInstance("SHA1")
                    val hash = digest.digest(key.encoded)
                    // Compares bytes after decoding, so upper- and lower-case hex strings for the
                    // same hash both match.
                    if (ByteString.of(*hash) == sha1.decodeHex()) {
                        containedCertCache.add(sha1)
                        return true
                    }
                }
            } catch (ignored: KeyStoreException) {
                // we've just initialized the keystore and SHA-1 is available on Android
                throw AssertionError("We've just initialized the keystore and SHA-1 is available on Android.")
            } catch (ignored: NoSuchAlgorithmException) {
                throw AssertionError("We've just initialized the keystore and SHA-1 is available on Android.")
            } catch (ignored: IOException) {
                // A load failure answers false and caches nothing, so a later call tries again.
                Timber.w("Failed to initialize the keystore")
                return false
            }
            return false
        }
    }

    /**
     * Retrieves the certificate from the repository, given an alias.
     * @param alias alias of the certificate in the repository
     * @return Either the X.509 certificate stored under the alias, or null if none can be found
     */
    fun getCertificate(alias: String): Single<X509Certificate> {
        // Emits null when the alias is missing, holds a non-X.509 certificate, or the store cannot
        // be loaded.
        return Single.create<X509Certificate> { subscriber ->
            try {
                initialize()
                val certificate = keyStore.getCertificate(alias)
                if (certificate is X509Certificate) {
                    subscriber.onSuccess(certificate)
                } else {
                    subscriber.onSuccess(null)
                }
            } catch (e: KeyStoreException) {
                // Literally just initialized keystore
                throw AssertionError("We literally just initialized the keystore", e)
            } catch (e: IOException) {
                subscriber.onSuccess(null)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Returns null when the keystore cannot be loaded; otherwise a listener that gives the same
     * password for every store, certificate and attempt.
     */
    fun newKeyStorePasswordListener(): KeyStorePasswordListener? {
        return try {
            initialize()

            object : KeyStorePasswordListener {
                override fun getKeyStorePassword(
                    keyStore: KeyStore,
                    privateKeyCertificate: Certificate?,
                    attempt: Int
                ): CharArray? {
                    return "".toCharArray()
                }
            }
        } catch (ignore: IOException) {
            null
        }
    }

    /**
     * Does not load the store itself, so callers must run initialize() first; on an unloaded
     * store, size() throws and an empty list is published. Entries with a chain use its first
     * element as the leaf, certificate-only entries have no chain, and aliases with neither are
     * skipped: three aliases, one key with a chain of two, one certificate, one with neither, give
     * two models. Trust is judged against caStore.
     */
    private fun pushZipCertificateUpdate() {
        try {
            val count = keyStore.size()
            // The count only sizes the list; skipped aliases make it shorter.
            val certList = ArrayList<ZipCertificateViewModel>(count)
            val aliases = keyStore.aliases()
            while (aliases.hasMoreElements()) {
                val alias = aliases.nextElement()
                // Check if this is a cert chain
                val certChain = keyStore.getCertificateChain(alias)
                var zipCertificate: ZipCertificate? = null
                if (certChain != null) {
                    zipCertificate = ZipCertificate.getInstance(
                        certChain[0] as X509Certificate,
                        null,
                        certChain.map { it as X509Certificate }.toTypedArray(),
                        caStore
                    )
                } else {
                    // just a cert
                    val cert = keyStore.getCertificate(alias) as X509Certificate?
                    if (cert != null) {
                        zipCertificate = ZipCertificate.getInstance(
                            cert,
                            null,
                            null as Array<X509Certificate>?,
                            caStore
                        )
                    }
                }
                if (zipCertificate != null) {
                    val certificate = zipCertificate.getCertificate()
                    val name: String = com.ralrizo.smartcrypt.archive.CertificateUtil.getDisplayName(certificate)
                    certList.add(
                        ZipCertificateViewModel(
                            name,
                            com.ralrizo.smartcrypt.archive.CertificateUtil.getE(certificate),
                            ZipCertificateUtil.isTrusted(zipCertificate),
                            alias
                        )
                    )
                }
            }
            Timber.d("Pushing cert list update. %d certs found.", certList.size)
            subject.onNext(certList)
        } catch (ks: KeyStoreException) {
            Timber.e(ks, "Unexpected")
            // Publishes an empty list instead of leaving observers with the previous one.
            subject.onNext(emptyList())
        }
    }

    private fun addKey(alias: String, key: Key, cert: Array<Certificate>) {
        try {
            keyStore.setKeyEntry(alias, key, DEFAULT_PASSWORD.toCharArray(), cert)
            Timber.d("Added key to private keystore. Alias: %s", alias)
        } catch (e: KeyStoreException) {
            // IllegalStateException is not among the exceptions addKey catches, so it does not
            // turn into a false result.
            throw IllegalStateException("The certificate store has not been initialized.")
        }
    }

    /**
     * Synchronized so the coroutine and io-scheduler callers that reach it together load the
     * stores only once.
     */
    @Synchronized
    @Throws(IOException::class)
    private fun initialize() {
        if (!initialized) {
            StrictMode.noteSlowCall("PrivateKeyManager#initialize()")
            try {
                // Loaded without a stream; the CA store is only read later, when
                // pushZipCertificateUpdate builds trust results.
                caStore.load(null, null)
                // read certs from private file
                try {
                    // we have a private key saved here.
                    BufferedInputStream(FileInputStream(privateKeyStoreFile), 8192).use {
                        keyStore.load(it, DEFAULT_PASSWORD.toCharArray())
                    }
                } catch (e: FileNotFoundException) {
                    // there's nothing here. fill the slot with an empty default store
                    keyStore.load(null, DEFAULT_PASSWORD.toCharArray())
                }
                initialized = true
            } catch (e: CertificateException) {
                // The AssertionError escapes every caller's catch blocks, which handle only
                // checked keystore and IO exceptions.
                throw AssertionError(
                    "If we were able to read a certificate previously, we'll be " +
                        "able to read it again. Android is a closed JVM.", e
                )
            } catch (e: NoSuchAlgorithmException) {
                throw AssertionError(
                    "All algorithms that were there previously will continue " +
                        "to be there. Android is a closed JVM.", e
                )
            }
        }
    }

    private fun save(): Boolean {
        try {
            // Loads first so an unloaded store is never written over the file.
            initialize()
        } catch (e: IOException) {
            Timber.w("Unable to initialize the keystore")
            return false
        }

        try {
            // Opening the output stream replaces the previous file contents before the store is
            // written.
            BufferedOutputStream(FileOutputStream(privateKeyStoreFile), 8192).use { os ->
                keyStore.store(os, DEFAULT_PASSWORD.toCharArray())
                Timber.i("Saved keystore")
            }
            return true
        } catch (e: CertificateException) {
            Timber.d(e, "Error while saving keystore")
        } catch (e: NoSuchAlgorithmException) {
            Timber.d(e, "Error while saving keystore")
        } catch (e: KeyStoreException) {
            Timber.d(e, "Error while saving keystore")
        } catch (e: IOException) {
            Timber.d(e, "Error while saving keystore")
        }

        // Every failure is logged and reported as false; remove() checks this before publishing.
        return false
    }
}
