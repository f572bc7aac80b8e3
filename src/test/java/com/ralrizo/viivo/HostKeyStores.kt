/*
 * Registers a JCA provider that answers KeyStore.getInstance("AndroidKeyStore"),
 * KeyStore.getInstance("AndroidCAStore") and KeyGenerator.getInstance("AES"), so app code written
 * for Android's key stores runs on the JVM host. Both store types share one map-backed
 * KeyStoreSpi. Every AndroidKeyStore instance works on the companion's single map, while each
 * AndroidCAStore gets a fresh empty map. The generator puts each key it makes into that shared map
 * under the alias from its KeyGenParameterSpec, so a later load of AndroidKeyStore finds it.
 * Nothing is written to disk, because load and store do nothing.
 */
package com.ralrizo.viivo

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The host's part of Android's key stores, which the JVM lacks: "AndroidKeyStore" (keys kept in
 * memory, AES keys made from a KeyGenParameterSpec) and an empty "AndroidCAStore".
 */
class HostKeyStores : Provider("AndroidKeyStore", "1.0", "Android key stores of the host") {
    /**
     * The JCA builds each service from the class named for "Type.Algorithm" by reflection, so
     * every class named here has a public no-argument constructor.
     */
    init {
        put("KeyStore.AndroidKeyStore", AndroidKeyStore::class.java.name)
        put("KeyStore.AndroidCAStore", AndroidCAStore::class.java.name)
        put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
    }

    /**
     * Keeps only keys by alias, and ignores passwords. Certificates are never held, so every
     * certificate lookup returns null or false.
     */
    open class Store(private val keys: MutableMap<String, Key>) : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        /**
         * Copies the aliases into a list first, so the enumeration does not walk the live key set
         * while entries are added or removed.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    /**
     * Hands over the companion's map, so all instances see every key that any instance or the
     * generator has put.
     */
    class AndroidKeyStore : Store(keys)

    /**
     * Each instance starts with its own empty map, so this store holds nothing unless a key is set
     * on that same instance.
     */
    class AndroidCAStore : Store(mutableMapOf())

    class AesKeyGenerator : KeyGeneratorSpi() {
        private var alias: String? = null

        override fun engineInit(random: SecureRandom?) = Unit
        /**
         * Any spec other than KeyGenParameterSpec fails this cast with ClassCastException. The
         * other two init overloads leave the alias unset.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
        /**
         * Makes a 32-byte (AES-256) random key. It must follow init with a KeyGenParameterSpec, or
         * the alias!! throws.
         */
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias!!] = it }
    }

    companion object {
        /**
         * The synchronized wrapper serializes each single get, put or remove. It does not cover a
         * multi-step sequence of calls.
         */
        private val keys = Collections.synchronizedMap(HashMap<String, Key>())
    }
}
