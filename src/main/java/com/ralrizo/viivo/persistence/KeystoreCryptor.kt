/*
 * Encrypts strings with AES-GCM under keys tied to the Android KeyStore and returns Encrypted,
 * whose toString and fromString give a one-string form. Each subclass chooses how the AES key is
 * found: V18 makes a fresh AES key per message and carries it, RSA-wrapped by a KeyStore key pair,
 * inside the nonce field, while V23 keeps one AES key inside the KeyStore. Both then call the
 * shared encryptAes and decryptAes. Output of one subclass does not decrypt with the other,
 * because their nonce formats differ.
 */
package com.ralrizo.viivo.persistence

import android.annotation.TargetApi
import android.content.Context
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import dagger.Lazy
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.UnrecoverableKeyException
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import javax.security.auth.x500.X500Principal
import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.decodeHex
import okio.ByteString.Companion.toByteString
import timber.log.Timber

/**
 * Provides symmetric encryption backed by the KeyStore
 */
abstract class KeystoreCryptor(private val lazyKeystore: Lazy<KeyStore>) {

  /**
   * The KeyStore is obtained through the Lazy only when first read, not when the cryptor is
   * constructed.
   */
  internal val keystore: KeyStore
    get() = lazyKeystore.get()

  abstract fun encrypt(input: String): Encrypted

  abstract fun decrypt(input: Encrypted): String?

  protected fun encryptAes(input: String, key: SecretKey): Encrypted {
    // GCM_MIN_TAG_SIZE is 12, so each call draws a fresh random 12-byte nonce, kept as 24 hex
    // characters so decryptAes can rebuild the same GCMParameterSpec.
    val nonceArr = ByteArray(GCM_MIN_TAG_SIZE)
    SecureRandom().nextBytes(nonceArr)
    val nonce = nonceArr.toByteString().hex()

    // GCM_TAG_LENGTH of 128 asks for a 128-bit authentication tag, which doFinal appends to the
    // cipher text.
    val cipher = Cipher.getInstance(AES_MODE)
        .apply { init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(GCM_TAG_LENGTH, nonceArr)) }

    val encrypted = cipher.doFinal(input.toByteArray(Charset.forName("UTF8")))
    return Encrypted(cipherText = Base64.encodeToString(encrypted, Base64.DEFAULT),
        nonce = nonce)
  }

  /**
   * Reverses encryptAes; bad hex in the nonce, bad Base64 in the cipher text or a failed tag check
   * each log and return null instead of throwing.
   */
  protected fun decryptAes(input: Encrypted, key: SecretKey): String? {
    val nonceArr = try {
      input.nonce.decodeHex().toByteArray()
    } catch (ex: IllegalArgumentException) {
      Timber.w(ex, "%s is not valid hex", input.nonce)
      return null
    }

    val encrypted = input.cipherText.decodeBase64()?.toByteArray() ?: run {
      Timber.w("%s is not valid base 64", input.cipherText)
      return null
    }

    val cipher = Cipher.getInstance(AES_MODE)
        .apply { init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(GCM_TAG_LENGTH, nonceArr)) }

    return try {
      // doFinal checks the GCM tag, so a wrong key, wrong nonce or changed cipher text throws a
      // GeneralSecurityException and gives null.
      val decodedBytes = cipher.doFinal(encrypted)
      String(decodedBytes, Charset.forName("UTF8"))
    } catch (ex: GeneralSecurityException) {
      Timber.w(ex, "Bad cipher text: %s", input.cipherText)
      null
    }
  }

  /**
   * Wraps a per-message AES key with an RSA key pair that is looked up and created under KEY_NAME.
   */
  @TargetApi(18)
  class V18 @Inject constructor(
      private val context: Context,
      private val provider: Provider,
      lazyKeystore: Lazy<KeyStore>
  ) : KeystoreCryptor(lazyKeystore) {

    companion object {
      private const val KEY_NAME = "com.ralrizo.smartcrypt.user_content_key_v18"
      private const val RSA_MODE = "RSA/ECB/PKCS1Padding"
    }

    override fun encrypt(input: String): Encrypted {
      val aesKey = aes()
      val encrypted = encryptAes(input, aesKey)
      // The nonce field becomes "<Base64 RSA-wrapped AES key>-<hex GCM nonce>"; neither standard
      // Base64 nor hex uses '-', so decrypt can split it back into two parts.
      return encrypted.copy(nonce = "${rsaEncryptAesKey(aesKey)}-${encrypted.nonce}")
    }

    override fun decrypt(input: Encrypted): String? {
      // Any nonce without exactly one '-' returns null, e.g. a plain hex nonce from V23 gives a
      // single part.
      val (aesKeyCipherText, aesCipherText) = input.nonce.split("-").let {
        if (it.size != 2) {
          Timber.w("Unable to decrypt %s as nonce has incorrect format", input)
          return null
        }
        it[0] to it[1]
      }
      val decrypted = input.copy(nonce = aesCipherText)
      val key: SecretKey = rsaDecryptAesKey(aesKeyCipherText) ?: return null
      return decryptAes(decrypted, key)
    }

    private fun rsaEncryptAesKey(input: SecretKey): String {
      val key = getOrCreatePublicKey()
      val cipher = Cipher.getInstance(RSA_MODE).apply { init(Cipher.ENCRYPT_MODE, key) }
      // PKCS1 padding under the public key wraps the raw bytes of the AES key.
      return Base64.encodeToString(cipher.doFinal(input.encoded), Base64.DEFAULT)
    }

    private fun rsaDecryptAesKey(input: String): SecretKey? {
      // Without the key pair there is nothing to unwrap with, so decrypt returns null.
      val entry =
        keystore.getEntry(KEY_NAME, null) as KeyStore.PrivateKeyEntry? ?: run {
          Timber.w("Keystore (%s) does not contain %s", keystore.type, KEY_NAME)
          return null
        }
      val encrypted = input.decodeBase64()?.toByteArray() ?: run {
        Timber.w("%s is not valid base64", input)
        return null
      }
      val cipher = Cipher.getInstance(RSA_MODE)
          .apply { init(Cipher.DECRYPT_MODE, entry.privateKey) }
      val decrypted = cipher.doFinal(encrypted)
      // The unwrapped bytes are used directly as AES key material.
      return SecretKeySpec(decrypted, "AES")
    }

    private fun aes(): SecretKey {
      val random = SecureRandom()
      // GCM_TAG_LENGTH (128) is passed here as the key size, giving a 128-bit AES key.
      val keyGen = KeyGenerator.getInstance("AES").apply { init(GCM_TAG_LENGTH, random) }
      return keyGen.generateKey()
    }

    private fun getOrCreatePublicKey(): PublicKey {
      // Reuses the public key from the stored certificate when the alias exists; otherwise the
      // spec names KEY_NAME as alias so the new pair can be found by getEntry later.
      val public = (keystore.getEntry(KEY_NAME, null) as KeyStore.PrivateKeyEntry?)?.certificate?.publicKey
          ?: kotlin.run {
            val start = Calendar.getInstance()
            // The certificate is valid from now for 30 years.
            val end = Calendar.getInstance()
              .apply { add(Calendar.YEAR, 30) }

            val spec = KeyPairGeneratorSpec.Builder(context)
                .setAlias(KEY_NAME)
                .setSubject(X500Principal("CN=$KEY_NAME"))
                .setSerialNumber(BigInteger.TEN)
                .setStartDate(start.time)
                .setEndDate(end.time)
                .build()

            val generator = KeyPairGenerator.getInstance("RSA", provider)
            generator.initialize(spec)
            generator.generateKeyPair().public
          }

      return public
    }
  }

  /**
   * Keeps a single AES-GCM key in the KeyStore and uses it for every message.
   */
  @TargetApi(23)
  class V23 @Inject constructor(
      private val provider: Provider,
      lazyKeystore: Lazy<KeyStore>
  ) : KeystoreCryptor(lazyKeystore) {
    companion object {
      private const val KEY_NAME = "com.ralrizo.smartcrypt.user_content_key_v23"
    }

    override fun encrypt(input: String): Encrypted {
      return encryptAes(input, getOrCreateSecretKey())
    }

    override fun decrypt(input: Encrypted): String? {
      val key = try {
        keystore.getKey(KEY_NAME, null) as SecretKey?
      } catch (ex: UnrecoverableKeyException) {
        Timber.i(
          ex,
          "KeyStore (%s) could not recover key %s. Generating a new key.",
          keystore.type,
          KEY_NAME
        )
        // The unrecoverable entry is deleted and null returned; the next encrypt finds no key and
        // generates a new one, so data under the old key stays unreadable.
        keystore.deleteEntry(KEY_NAME)
        return null
      }
        ?: run {
          Timber.w("KeyStore (%s) does not contain %s", keystore.type, KEY_NAME)
          return null
        }
      return decryptAes(input, key)
    }

    private fun getOrCreateSecretKey(): SecretKey {
      val existingKey = keystore.getKey(KEY_NAME, null) as SecretKey?
      if (existingKey != null) {
        return existingKey
      }
      val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, provider)
      generator.init(
          KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
              .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
              .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
              .setRandomizedEncryptionRequired(false)
              .build()
      )
      return generator.generateKey()
    }
  }


  /**
   * Both fields default to empty strings.
   */
  data class Encrypted(
      val cipherText: String = "",
      val nonce: String = ""
  ) {
    companion object {
      private const val DELIMITER = "+++"

      /**
       * Splits on "+++" and requires exactly two parts, reversing toString.
       */
      fun fromString(input: String): Encrypted? {
        val parts = input.split(DELIMITER).let {
          if (it.size != 2) {
            Timber.w("Unable to decrypt %s as ciphertext representation has incorrect format", input)
            return null
          }
          it
        }
        return Encrypted(
            cipherText = parts.first(),
            nonce = parts.last()
        )
      }
    }

    override fun toString() = "$cipherText$DELIMITER$nonce"
  }

  companion object {
    /**
     * Nonce size in bytes for GCM encryption
     */
    private const val GCM_MIN_TAG_SIZE = 12

    /**
     * Default GCM authentication tag length
     */
    private const val GCM_TAG_LENGTH = 128

    private const val AES_MODE = "AES/GCM/NoPadding"
  }
}
