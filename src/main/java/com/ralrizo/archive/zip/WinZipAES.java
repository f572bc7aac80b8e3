/*
 * Implements the WinZip AES scheme used by the reader and writer streams. initialize derives keys
 * from the password and salt with PBKDF2-HMAC-SHA1 over 1000 rounds, checks or produces the
 * two-byte verifier, and sets up AES and HMAC-SHA1 through either the JCE or Bouncy Castle.
 * encryptData then XORs data with an AES counter-mode keystream whose position carries across
 * calls, while updateMac and finalizeMac build and truncate the authentication code. initialize
 * must succeed first, because the other methods use the cipher and MAC it creates.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.PKSession;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

class WinZipAES {

	//
	// Code specific the WinZip AES Encryption Regime
	//

	private static String jceKeyAlgName;

	/**
	 * Each initialize call sets either the JCE pair or the Bouncy Castle pair, and the null checks
	 * in the later methods choose between them.
	 */
	protected javax.crypto.Mac jceMac;
	protected Mac bcMac;
	protected Cipher jceCipher;
	protected BlockCipher bcCipher;

	/**
	 * Only the first 8 bytes count, as a little-endian number incremented before each block, so
	 * the first keystream block comes from counter value 1.
	 */
	private final byte noonce[] = new byte[16]; // counter for encryption/decryption 
	private final byte data[] = new byte[16]; // encryption keystream								

	/**
	 * Index of the next unused keystream byte in data. A value of 16 means the block is used up,
	 * so the next byte forces a new block.
	 */
	private int encryptPos = 16;

	/**
	 * Caches in a static field which of the two PBKDF2 names was accepted, so later calls skip the
	 * failing lookup. If neither name exists, the NoSuchAlgorithmException from the second lookup
	 * propagates.
	 */
	static synchronized SecretKeyFactory getKeyFactory(final PKSession session) throws NoSuchAlgorithmException {
		if (WinZipAES.jceKeyAlgName != null) {
			return session.provider == null ? SecretKeyFactory.getInstance(WinZipAES.jceKeyAlgName) : SecretKeyFactory.getInstance(WinZipAES.jceKeyAlgName, session.provider);
		}

		SecretKeyFactory kf = null;

		try {
			kf = session.provider == null ? SecretKeyFactory.getInstance("PBKDF2WithSHA1") : SecretKeyFactory.getInstance("PBKDF2WithSHA1", session.provider);
			WinZipAES.jceKeyAlgName = "PBKDF2WithSHA1";
		} catch (final NoSuchAlgorithmException x) {
			kf = null;
		}

		if (kf == null) {
			kf = session.provider == null ? SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1") : SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1", session.provider);
			WinZipAES.jceKeyAlgName = "PBKDF2WithHmacSHA1";
		}

		return kf;
	}

	/**
	 * Returns false on read when the verifier does not match, before any cipher is built. Example
	 * with a 16-byte salt: 66 bytes are derived and split into a 32-byte AES key, a 32-byte MAC
	 * key and 2 verifier bytes.
	 */
	public boolean initialize(final PKSession session, final byte[] salt, final byte[] verifier, final byte[] password, final boolean write) throws IOException {
		// encryption key + MAC key (each twice the salt length) + 2 byte verifier, in bits
		final int hashBlocks = (salt.length * 4 + 2) * 8;
		final byte[] hash;

		boolean useJCE = session.useJCE();

		final String jvmName = System.getProperty("java.vm.name");
		// Avoid the JCE on the Dalvik VM
		if (jvmName != null && jvmName.equalsIgnoreCase("Dalvik")) {
			useJCE = false;
		}

		if (useJCE) {
			// ISO-8859-1 maps each password byte to one char with the same value, 0 to 255.
			final String p = new String(password, "ISO-8859-1");

			try {
				final PBEKeySpec spec = new PBEKeySpec(p.toCharArray(), salt, 1000, hashBlocks);
				hash = WinZipAES.getKeyFactory(session).generateSecret(spec).getEncoded();
			} catch (final GeneralSecurityException x) {
				throw new ArchiveException(x.getMessage());
			}
		} else {
			final PKCS5S2ParametersGenerator pkcs = new PKCS5S2ParametersGenerator();
			pkcs.init(password, salt, 1000);
			final KeyParameter kp = (KeyParameter)pkcs.generateDerivedParameters(hashBlocks);
			hash = kp.getKey();
		}

		// When writing, the caller's verifier array receives the last two derived bytes. When
		// reading, those bytes must equal the stored ones.
		if (write) {
			verifier[0] = hash[hash.length - 2];
			verifier[1] = hash[hash.length - 1];
		} else if (hash[hash.length - 2] != verifier[0] || hash[hash.length - 1] != verifier[1]) {
			return false;
		}

		final byte[] encKey = new byte[salt.length * 2];
		final byte[] macKey = new byte[salt.length * 2];

		System.arraycopy(hash, 0, encKey, 0, encKey.length);
		System.arraycopy(hash, encKey.length, macKey, 0, macKey.length);

		if (useJCE) {
			try {
				final SecretKeySpec secret = new SecretKeySpec(encKey, "AES");
				// ECB encryption of the counter block supplies the CTR keystream. Only update is
				// called, so one 16-byte counter block yields 16 keystream bytes.
				jceCipher = session.provider == null ? Cipher.getInstance("AES/ECB/PKCS5Padding") : Cipher.getInstance("AES/ECB/PKCS5Padding", session.provider);
				jceCipher.init(Cipher.ENCRYPT_MODE, secret);

				final SecretKeySpec macSecret = new SecretKeySpec(macKey, "HmacSHA1");
				jceMac = session.provider == null ? javax.crypto.Mac.getInstance("HmacSHA1") : javax.crypto.Mac.getInstance("HmacSHA1", session.provider);
				jceMac.init(macSecret);
			} catch (final GeneralSecurityException x) {
				throw new ArchiveException(x.getMessage());
			}
		} else {
			bcCipher = new AESEngine();
			bcCipher.init(true, new KeyParameter(encKey));

			bcMac = new HMac(new SHA1Digest());
			bcMac.init(new KeyParameter(macKey));
		}

		encryptPos = 16;

		return true;
	}

	/**
	 * The same XOR serves both encryption and decryption. Position lives in encryptPos and noonce,
	 * so consecutive calls continue one keystream whatever their sizes.
	 */
	protected void encryptData(final byte[] buff, int off, final int len) throws IOException {
		try {
			int pos = encryptPos;

			for (int i = 0; i < len; i++) {
				if (pos == 16) {
					for (int j = 0; j < 8; j++)
						if (++noonce[j] != 0)
							break;

					if (jceCipher != null)
						jceCipher.update(noonce, 0, noonce.length, data);
					else
						bcCipher.processBlock(noonce, 0, data, 0);

					pos = 0;
				}

				// Example: after 20 bytes, pos is 4, so the next call uses bytes 4 to 15 of the
				// second block before generating a third.
				buff[off++] ^= data[pos++];
			}

			encryptPos = pos;
		} catch (final ShortBufferException x) {
			throw new IOException(x);
		}
	}

	protected void updateMac(final byte[] buff, final int off, final int len) {
		if (jceMac != null)
			jceMac.update(buff, off, len);
		else
			bcMac.update(buff, off, len);
	}

	/**
	 * Returns only the first 10 bytes of the 20-byte HMAC-SHA1 value.
	 */
	protected byte[] finalizeMac() {
		final byte[] computed;

		if (jceMac != null) {
			computed = jceMac.doFinal();
		} else {
			computed = new byte[bcMac.getMacSize()];
			bcMac.doFinal(computed, 0);
		}

		final byte[] result = new byte[10];
		System.arraycopy(computed, 0, result, 0, result.length);

		return result;
	}
}
