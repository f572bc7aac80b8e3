/*
 * Keeps the key material for an encrypted archive entry: it parses and writes the encryption
 * header record, gets a master key from a password (PBKDF2 or a CAPIKey derivation) or from a
 * key-store private key whose public key hash matches a recipient record, and encrypts that key
 * for each recipient certificate. adjustKey then builds a per-file session CryptoMethod from the
 * master key and a salt, linked back through master, and that session object builds the CBC
 * encrypting or decrypting streams, wrapped in an HMAC stream when hmacAlg is set. Each crypto
 * step uses either JCE Cipher or Bouncy Castle engines, chosen by session.useJCE(). The expected
 * order is init or load, then deriveKey, then adjustKey, then getEncryptStream or
 * getDecryptStream, with save and sizeMax writing the header.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.CRC32;
import com.ralrizo.archive.Hash;
import com.ralrizo.archive.HashMac;
import com.ralrizo.archive.KeyStoreListener;
import com.ralrizo.archive.KeyStorePasswordListener;
import com.ralrizo.archive.PKSession;
import com.ralrizo.cryptography.CAPIKey;
import com.ralrizo.util.BufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.encodings.OAEPEncoding;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.AESWrapEngine;
import org.bouncycastle.crypto.engines.CAST5Engine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.engines.RFC3394WrapEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.RSAKeyParameters;

class CryptoMethod
{
	/**
	 * One recipient record: the hash of a recipient's encoded public key, which deriveKey compares
	 * with key-store certificates, and the key blob, which holds the master key encrypted to that
	 * public key behind a 12-byte header with its bytes reversed.
	 */
	class RecipientInfo
	{
		byte[] keyHash;
		byte[] keyBlob;

		RecipientInfo(int hashsize, int blobsize)
		{
			// A zero size is rejected because keyHash is compared whole with computed hashes; a
			// negative size fails in the array allocation below instead.
			if (hashsize == 0)
				{throw new IllegalArgumentException("Invalid hash size");}

			keyHash = new byte[hashsize];

			// With a blob size of zero or below keyBlob stays null; performLoad does this for
			// version 2 records, which carry only hashes.
			if (blobsize > 0)
				{keyBlob = new byte[blobsize];}
		}

		/**
		 * Stores the given arrays as they are, without copying them.
		 */
		RecipientInfo(byte[] hash, byte[] blob)
		{
			keyHash = hash;
			keyBlob = blob;
		}
	}

	/**
	 * The low two bits copy the access flags; deriveKey clears bit 1 once a private key yields the
	 * key and bit 2 once recipient keys are written, so a nonzero getStatus means access is still
	 * outstanding.
	 */
	protected int state;
	/**
	 * The low byte is the access mode (1 password, 2 certificate, 3 both); 0x100 selects PKCS #1
	 * over OAEP for RSA key encryption, 0x4000 a 3DES master key, and 0x10000 the AES format with
	 * PBKDF2, key wrap and HMAC.
	 */
	protected int flags;
	/**
	 * In the legacy format this is the encrypted random block that feeds the session key
	 * derivation; in the AES format it is the key wrap of the session key.
	 */
	protected byte[] random;
	protected byte[] key;
	/**
	 * Verification block; getEncryptStream fills it with random bytes whose last four hold a CRC32
	 * of the rest.
	 */
	protected byte[] verify;
	protected short verifySize;
	protected short hashAlg;
	protected short hashSize;
	protected int recipientCount;
	protected RecipientInfo[] recipientInfo;
	/**
	 * PBKDF2 salt; with numPKCS5 = n the iteration count is 1024 * 2^n, so the default 4 gives
	 * 16384.
	 */
	protected byte[] saltPKCS5;
	protected short numPKCS5 = 4;
	protected short digestPKCS5 = -32756;	// SHA-256
	protected CryptoAlg alg;
	/**
	 * Set only on session objects made by adjustKey; those then take their algorithm, extract
	 * version and header bytes from this master.
	 */
	protected CryptoMethod master;
	/**
	 * Algorithm whose key length sizes the master key; when null, getMasterAlgorithm falls back to
	 * alg.
	 */
	protected CryptoAlg masterAlg;
	/**
	 * Zero turns the MAC off in initHMac.
	 */
	protected short hmacAlg;
	protected HashMac hmac;
	protected PKSession session;
	protected CryptoProvider provider;
	protected KeyStore keyStore;
	protected KeyStorePasswordListener keyStorePasswordListener;
	protected KeyStoreListener keyStoreListener;
	protected Collection<X509Certificate> recipientCerts;

	public CryptoMethod(PKSession session, CryptoProvider provider)
	{
		this.session = session;
		this.provider = provider;
	}

	/**
	 * Initializes the crypto method.
	 *
	 * @param flags The key access and processing flags
	 * @param algID The algorithm to use for data encryption
	 * @param length The algorithm key length
	 *
	 * @throws ArchiveException if the flags are invalid
	 */
	void init(int flags, int algID, int length) throws ArchiveException
	{
		// Resolves the id and key length through the provider, then runs the same flag checks as
		// the CryptoAlg overload.
		init(flags, provider.createAlgorithm(algID, length));
	}

	void init(int flags, CryptoAlg alg) throws ArchiveException
	{
		// Only 0x100 and 0x4000 may be set in the second byte, and the access mode must be exactly
		// 1, 2 or 3.
		int aflags = (flags & 0xFF);

		// Check for invalid flags
		if ((flags & 0xFF00 & ~0x4100) > 0)
		{
			throw new ArchiveException("Invalid processing flags");
		}

		if ((aflags != 1) && (aflags != 2) && (aflags != 3))
		{
			throw new ArchiveException("Invalid access flags");
		}

		// The 3DES master-key bit survives only with certificate access and when the algorithm's
		// flags lack bit 4.
		if (((aflags & 2) == 0) || ((alg.getFlags() & 4) > 0))
		{
			flags &= ~0x4000;	// No 3DES master key
		}

		if ((aflags & 2) == 0)
		{
			flags &= ~0x100;	// PKCS #1 key encryption needs certificate access
		}

		switch (alg.id)
		{
			// AES 128/192/256
			case 26126:
			case 26127:
			case 26128:
			{
				// The AES format never uses a 3DES master key, since adjustKey wraps the session
				// key with the AES wrap engine keyed by the master key.
				if ((flags & 0x10000) > 0)
				{
					flags &= ~0x4000;
				}
			}
			break;

			default:
			{
				flags &= ~0x10000;	// Only AES can use the new AES data format
			}
			break;
		}

		if ((flags & 0x4000) > 0)
		{
			masterAlg = provider.createAlgorithm(26115);	// 3DES
		}

		this.alg = alg;
		this.flags = flags;
		// Both access bits start as outstanding; for example mode 3 gives state 3.
		state = (flags & 3);

		// A fresh 32-byte salt with SHA-256 and n = 4 gives deriveKey its PBKDF2 parameters and
		// gives save the values to write.
		if ((flags & 0x10000) > 0)
		{
			digestPKCS5 = -32756;	// SHA-256
			numPKCS5 = 4;
			saltPKCS5 = provider.getRandom(32);
		}
	}

	/**
	 * Starts from the algorithm's own version and raises it to at least 50, to 65 for the AES
	 * format and to 61 for PKCS #1 key encryption; for example version 20 with 0x100 set gives 61.
	 * Session objects defer to master because their flags are zero.
	 */
	int getVersionToExtract()
	{
		if (master != null)
		{return master.getVersionToExtract();}

		int minVersion = alg.getVersion();

		if ((flags & 0x10000) > 0)
		{
			minVersion = Math.max(65, minVersion);
		}

		minVersion = Math.max(50, minVersion);

		if ((flags & 0x100) > 0)
		{
			minVersion = Math.max(61, minVersion);
		}

		return minVersion;
	}

	/**
	 * A 3DES id forces 24 bytes whatever len is; any other id uses len as given.
	 */
	byte[] genRandomKey(int len, int algid)
	{
		// 3DES keys are 24 bytes
		if (algid == 26115)
		{
			len = 24;
		}

		return provider.getRandom(len);
	}

	int deriveKey(byte[] password) throws GeneralSecurityException, ArchiveException
	{
		int aflags = (flags & 0xFF);

		// Password access?
		if ((aflags == 1) && ((password == null) || (password.length == 0)))
		{throw new ArchiveException(6, "Need password");}

		// Certificate access?
		if (((aflags & 2) > 0) && (keyStore != null) && (recipientCount > 0))
		{
			// Certificate search: each key entry's certificate public key is hashed with the
			// header's hash algorithm and compared with every recipient hash, stopping at the
			// first blob that decrypts.
			X509Certificate cert;
			PublicKey pkey;
			Hash hash = new Hash(session, hashAlg);
			byte[] hv;
			Enumeration<String> enumer;
			String alias;

			enumer = keyStore.aliases();

			while (enumer.hasMoreElements())
			{
				alias = enumer.nextElement();

				// Skip trusted entries
				if (!keyStore.isKeyEntry(alias))
					{continue;}

				cert = (X509Certificate) keyStore.getCertificate(alias);

				if (cert == null)
					{continue;}

				pkey = cert.getPublicKey();

				// Calculate public key hash
				hash.reset();
				hash.update(pkey.getEncoded());
				hv = hash.getHashValue();

				for (int i = 0; i < recipientCount; i++)
				{
					// Compare to the key hashes in the header
					if (Arrays.equals(hv, recipientInfo[i].keyHash))
					{
						// Attempt to decrypt the key
						key = decryptWithPrivateKey(alias, cert, recipientInfo[i].keyBlob);

						// Clearing the password bit skips the password derivation below, so the
						// recipient key is kept.
						if (key != null)
						{
							// Key found
							state &= ~1;
							return this.getStatus();
						}
					}
				}
			}
		}

		// Derive key from password
		if (((state & 1) > 0) && (password != null) && (password.length > 0))
		{
			// The 3DES master algorithm is used when init or performLoad set it, otherwise the
			// data algorithm.
			masterAlg = getMasterAlgorithm();

			if ((flags & 0x10000) > 0)
			{
				// Use PBKDF2
				Digest digest;
				PKCS5S2ParametersGenerator gen;

				// Digest ids other than the three listed fall back to SHA-1.
				switch (digestPKCS5)
				{
					case -32756:
						digest = new SHA256Digest();
						break;
					case -32755:
						digest = new SHA384Digest();
						break;
					case -32754:
						digest = new SHA512Digest();
						break;
					default:
						digest = new SHA1Digest();
						break;
				}

				gen = new PKCS5S2ParametersGenerator(digest);

				// Iterations = 1024 * 2^n
				int iterations = 1 << (numPKCS5 + 10);
				// The length here is in bits, which generateDerivedParameters expects; AES-256
				// gives a 32-byte key, and numPKCS5 = 4 gives 1 << 14 = 16384 iterations.
				int keySize = masterAlg.getLength();

				gen.init(password, saltPKCS5, iterations);
				key = ((KeyParameter) gen.generateDerivedParameters(keySize)).getKey();
			}
			else
			{
				// Key length in bytes, not bits
				int len = masterAlg.getLength() / 8;
				int algid = masterAlg.getID();
				boolean pad = false;

				// A 3DES master key is always 24 bytes whatever getLength reports, and the AES ids
				// turn on the pad option of CAPIKey.deriveKey.
				if (algid == 26115)
				{
					len = 24;
				}
				else if (algid == 26126
					|| algid == 26127
					|| algid == 26128)
				{
					pad = true;
				}

				key = CAPIKey.deriveKey(session, password, len, pad);
			}
		}

		// Generate key for certificate access
		if ((aflags & 2) > 0)
		{
			// Needed when neither the certificate search nor the password branch chose an
			// algorithm.
			if (masterAlg == null)
				{masterAlg = getMasterAlgorithm();}

			// With certificate-only access a random key is generated if none was found; in mode 3
			// the password key is kept and encrypted for the recipients.
			if (aflags != 3)
			{
				// Generate random key value
				int len = masterAlg.getLength() / 8;

				if (key == null)
					{key = genRandomKey(len, masterAlg.getID());}
			}

			// Encrypt the key for all recipients in the list
			if (recipientCerts != null)
			{
				// Runs only when recipient certificates were supplied; writing their blobs clears
				// the certificate bit.
				saveRecipientKeys();
				state &= ~2;
			}
		}

		return this.getStatus();
	}

	/**
	 * Gets the private key from keyStoreListener first, else from keyStorePasswordListener, and
	 * returns null when neither exists, the listener gives up or decryption fails, so deriveKey
	 * can try the next matching record.
	 */
	byte[] decryptWithPrivateKey(
		String alias,
		X509Certificate cert,
		byte[] keyblob) throws ArchiveException
	{
		Key privKey = null;
		boolean useJCE = session.useJCE();

		if (keyStoreListener != null)
			{privKey = keyStoreListener.getKeyStorePrivateKey(keyStore, alias);}
		else if (keyStorePasswordListener != null)
		{
			// Counts failed getKey attempts and is passed back to the listener; the loop ends only
			// when a key is obtained or the listener returns null.
			int retry = 0;

			while (privKey == null)
			{
				char[] pw = keyStorePasswordListener.getKeyStorePassword(keyStore, cert, retry);

				if (pw == null)
					{return null;}

				try
				{
					privKey = keyStore.getKey(alias, pw);
				}
				catch (GeneralSecurityException e)
				{
					retry++;
				}
			}
		}
		else
			{return null;}

		// Unscramble key and remove the 12 byte CAPI header
		int len = keyblob.length - 12;
		int i, j;
		byte[] workblob = new byte[len];

		// Drops the 12-byte header and undoes the byte reversal made by saveRecipientKeys: for a
		// 140-byte blob len is 128, workblob[0] takes keyblob[139] and workblob[127] takes
		// keyblob[12].
		for (i = 0, j = keyblob.length - 1; i < len; i++, j--)
		{workblob[i] = keyblob[j];}

		// The Bouncy Castle path applies only to RSAPrivateKey instances when JCE is not
		// requested; any other key type goes through a JCE Cipher.
		if (!useJCE && (privKey instanceof RSAPrivateKey))
		{
			try
			{
				// Use BC classes for private RSA keys
				RSAPrivateKey rsakey = (RSAPrivateKey) privKey;
				// The key parameters use only the modulus and the private exponent.
				RSAKeyParameters rsaparams = new RSAKeyParameters(true,
					rsakey.getModulus(),
					rsakey.getPrivateExponent());
				RSAEngine engine = new RSAEngine();

				// The padding choice here must match the one in saveRecipientKeys: PKCS #1 v1.5
				// when 0x100 is set, OAEP otherwise.
				if ((flags & 0x100) > 0)
				{
					PKCS1Encoding eh = new PKCS1Encoding(engine);

					eh.init(false, rsaparams);
					return eh.processBlock(workblob, 0, len);
				}
				else
				{
					OAEPEncoding eh = new OAEPEncoding(engine);

					eh.init(false, rsaparams);
					return eh.processBlock(workblob, 0, len);
				}
			}
			catch (InvalidCipherTextException e)
			{ /* Just return null for failure */
			}

			// Fail
			return null;
		}
		else
		{
			// Use JCE Cipher for all other keys
			try
			{
				// OAEP with SHA-1 and MGF1, the same defaults Bouncy Castle's OAEPEncoding uses on
				// the other path.
				String transform = "RSA/ECB/OAEPWithSHA1AndMGF1Padding";

				if ((flags & 0x100) > 0)
					{transform = "RSA/ECB/PKCS1Padding";}

				Cipher eh;
				// When session.provider is set, the Cipher comes from that provider.
				if (session.provider == null)
					{eh = Cipher.getInstance(transform);}
				else
					{eh = Cipher.getInstance(transform, session.provider);}

				eh.init(Cipher.DECRYPT_MODE, privKey);
				return eh.doFinal(workblob);
			}
			catch (GeneralSecurityException ex)
			{
				// Just return null for failure
			}
		}

		// Fail
		return null;
	}

	/**
	 * Rebuilds recipientInfo from recipientCerts, one record per certificate in iteration order,
	 * each holding the current key encrypted with that certificate's public key. key and masterAlg
	 * must already be set; if encryption fails recipientInfo is cleared and an ArchiveException is
	 * thrown.
	 */
	void saveRecipientKeys() throws ArchiveException
	{
		X509Certificate cert;

		Iterator<X509Certificate> itrCerts;

		recipientInfo = new RecipientInfo[recipientCount = recipientCerts.size()];

		// With no hash algorithm loaded, SHA-1 and its 20-byte size are used.
		if (hashAlg == 0)
		{
			hashAlg = -32764;	// SHA-1
			hashSize = 20;
		}

		Hash hash = new Hash(session, hashAlg);
		PublicKey pkey = null;
		int pos = 0;
		int index = 0;
		boolean useJCE = session.useJCE();
		// The master algorithm id is written into bytes 4 to 7 of each record header.
		short algid = masterAlg.getID();
		RSAPublicKey rsakey;

		itrCerts = recipientCerts.iterator();

		while (itrCerts.hasNext())
		{
			// Calculate public key hash
			cert = itrCerts.next();
			pkey = cert.getPublicKey();

			byte[] keyenc = pkey.getEncoded();

			hash.reset();
			hash.update(keyenc);

			// Encrypt the key
			byte[] keyblob = null;

			if (useJCE)
			{
				try
				{
					String transform = "RSA/ECB/OAEPWithSHA1AndMGF1Padding";

					if ((flags & 0x100) > 0)
						{transform = "RSA/ECB/PKCS1Padding";}

					Cipher eh;
					if (session.provider == null)
						{eh = Cipher.getInstance(transform);}
					else
						{eh = Cipher.getInstance(transform, session.provider);}

					eh.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
					keyblob = eh.doFinal(key);
				}
				catch (GeneralSecurityException e)
				{
					recipientInfo = null;
					throw new ArchiveException(e.getMessage());
				}
			}
			else
			{
				try
				{
					// Use BC classes for RSA keys
					rsakey = (RSAPublicKey) pkey;
					RSAKeyParameters rsaparams = new RSAKeyParameters(false,
						rsakey.getModulus(), rsakey.getPublicExponent());

					if ((flags & 0x100) > 0)
					{
						RSAEngine engine = new RSAEngine();
						PKCS1Encoding eh = new PKCS1Encoding(engine);

						eh.init(true, rsaparams);
						keyblob = eh.processBlock(key, 0, key.length);
					}
					else
					{
						RSAEngine engine = new RSAEngine();
						OAEPEncoding eh = new OAEPEncoding(engine);

						eh.init(true, rsaparams);
						keyblob = eh.processBlock(key, 0, key.length);
					}
				}
				catch (InvalidCipherTextException e)
				{
					recipientInfo = null;
					throw new ArchiveException(e.getMessage());
				}
			}

			// Record layout: bytes 0 and 1 are set, bytes 4 to 7 hold algid low byte first, byte 9
			// is set and the rest of the header is zero, followed by the encrypted key reversed; a
			// 2048-bit RSA key gives a 256-byte blob and a 268-byte record.
			keyenc = new byte[keyblob.length + 12];
			pos = 12;

			// Add 12 byte CAPI header and reverse encrypted key
			keyenc[0] = 0x01;
			keyenc[1] = 0x02;
			keyenc[4] = (byte) (algid & 0xFF);
			keyenc[5] = (byte) ((algid >> 8) & 0xFF);
			keyenc[6] = (byte) ((algid >> 16) & 0xFF);
			keyenc[7] = (byte) ((algid >> 24) & 0xFF);
			keyenc[9] = (byte) 0xA4;
			for (int i = 0, j = keyblob.length - 1; i < keyblob.length; i++, j--)
			{keyenc[pos++] = keyblob[j];}

			// The hash covers the encoded public key, the same input deriveKey hashes when
			// matching.
			recipientInfo[index++] = new RecipientInfo(hash.getHashValue(), keyenc);
		}
	}

	/*
	 * Adjust the IV size. CAPI will use only the first N bytes of the random IV
	 * as required by the encryption algorithm block size.
	 */
	protected byte[] adjustIV(short algId, byte[] iv)
	{
		// Sixteen bytes by default; the four ids below take 8. A 16-byte salt for 3DES keeps its
		// first 8 bytes, and a 4-byte salt for AES gets 12 zero bytes appended.
		int sz = 16;

		switch (algId)
		{
			// 64 bit block ciphers
			case 26115:
			case 26121:
			case 26373:
			case 26374:
				sz = 8;
				break;
		}

		// Trim extra IV bytes
		if (iv.length > sz)
		{
			byte[] newIV = new byte[sz];

			System.arraycopy(iv, 0, newIV, 0, sz);
			iv = newIV;
		}

		// Pad the IV
		if (iv.length < sz)
		{
			byte[] newIV = new byte[sz];

			System.arraycopy(iv, 0, newIV, 0, iv.length);
			iv = newIV;
		}

		return iv;
	}

	/**
	 * Runs the random block through CBC with PKCS #5 padding under the master key and the adjusted
	 * IV. Bad padding on decryption returns null, which adjustKey treats as a wrong key; setup
	 * failures throw.
	 */
	byte[] processRandomData(byte[] iv, boolean enc, byte[] data) throws ArchiveException
	{
		byte[] outData;
		short algId = alg.getID();

		// With a 3DES master key the cipher follows the master algorithm rather than the data
		// algorithm.
		if ((flags & 0x4000) > 0)
		{
			algId = 26115;	// 3DES
		}

		// Adjust key and IV sizes
		iv = adjustIV(algId, iv);

		if (session.useJCE())
		{
			String name = CryptoAlg.getJavaName(algId);
			SecretKeySpec spec = new SecretKeySpec(key, name);
			IvParameterSpec ispec = new IvParameterSpec(iv);

			try
			{
				// Create and initialize the cipher for JCE implementation
				Cipher eh = Cipher.getInstance(name + "/CBC/PKCS5Padding");

				eh.init(enc ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, spec, ispec);
				try
				{
					outData = eh.doFinal(data);
				}
				catch (BadPaddingException e)
				{
					return null;
				}
			}
			catch (GeneralSecurityException e)
			{
				throw new ArchiveException("Invalid encryption: " + algId);
			}
		}
		else
		{
			// Use Bouncy Castle low-level classes for key access
			BlockCipher eh;
			PaddedBufferedBlockCipher pcipher;
			ParametersWithIV ispec;
			KeyParameter kspec = new KeyParameter(key);

			// Both 26115 and 26121 use the DESede engine in this method.
			switch (algId)
			{
				case 26115:
				case 26121:
				{
					eh = new DESedeEngine();
				}
				break;

				case 26126:
				case 26127:
				case 26128:
				{
					eh = new AESEngine();
				}
				break;

				case 26373:
				{
					eh = new IDEAEngine();
				}
				break;

				case 26374:
				{
					eh = new CAST5Engine();
				}
				break;

				default:
				{
					throw new ArchiveException("Invalid encryption: " + algId);
				}
			}

			pcipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(eh));
			ispec = new ParametersWithIV(kspec, iv);

			pcipher.init(enc, ispec);

			// getOutputSize is an upper bound; encrypting 128 bytes with AES yields 144 bytes
			// because padding adds a full block, and on decryption the trim below drops the bytes
			// padding removal frees.
			outData = new byte[pcipher.getOutputSize(data.length)];

			int len = pcipher.processBytes(data, 0, data.length, outData, 0);

			try
			{
				len += pcipher.doFinal(outData, len);
			}
			catch (CryptoException e)
			{
				return null;
			}

			// Adjust output buffer if needed
			if (len != outData.length)
			{
				byte[] outData2 = new byte[len];

				System.arraycopy(outData, 0, outData2, 0, len);
				outData = outData2;
			}
		}

		return outData;
	}

	/**
	 * Builds the per-file session CryptoMethod from the master key and salt; with enc true it
	 * creates and stores random, with enc false it reads the random loaded from the header.
	 * Returns null when there is no master key or the unwrap or decryption fails.
	 */
	CryptoMethod adjustKey(boolean enc, byte[] salt) throws ArchiveException
	{
		if (master != null)
			{return master.adjustKey(enc, salt);}

		if (key == null)
			{return null;}

		CryptoMethod keyMethod = new CryptoMethod(session, provider);

		if ((flags & 0x10000) > 0)
		{
			RFC3394WrapEngine eh = new AESWrapEngine();
			ParametersWithIV ispec;
			byte[] iv = new byte[8];

			// The first 8 salt bytes serve as the wrap IV, so the salt must hold at least 8 bytes.
			System.arraycopy(salt, 0, iv, 0, 8);
			ispec = new ParametersWithIV(new KeyParameter(key), iv);

			if (enc)
			{
				// Generate a session key of the same length as the master key
				byte[] workKey = provider.getRandom(key.length);

				eh.init(true, ispec);

				// Create the key wrap
				random = eh.wrap(workKey, 0, workKey.length);
				keyMethod.key = workKey;
			}
			else
			{
				try
				{
					eh.init(false, ispec);

					// Decrypt the key wrap
					keyMethod.key = eh.unwrap(random, 0, random.length);
				}
				catch (InvalidCipherTextException e)
				{
					return null;
				}
			}

			// The session object encrypts with the same data algorithm as the master.
			keyMethod.alg = this.alg;

			if (hashAlg == 0)
				{hmacAlg = -32756;}	// SHA-256
			// initHMac on the session reads this value; zero turns the MAC off.
			keyMethod.hmacAlg = hmacAlg;
		}
		else
		{
			byte[] b;
			int keysize;
			short algid;

			if (enc)
			{
				// Legacy format: 128 random bytes are encrypted under the master key with the salt
				// as IV, and the plain bytes feed the derivation below.
				b = provider.getRandom(128);
				random = processRandomData(salt, true, b);

				if (random == null)
					{throw new ArchiveException("Unable to encrypt random data");}
			}
			else
			{
				// A null result means the padding check failed, which points to a wrong master
				// key.
				b = processRandomData(salt, false, random);

				if (b == null)
					{return null;}
			}

			// Combine the salt and random bytes
			byte[] comb = new byte[salt.length + b.length];

			// The salt followed by the random bytes is the derivation input; a 16-byte salt and
			// 128 random bytes give 144 bytes.
			System.arraycopy(salt, 0, comb, 0, salt.length);
			System.arraycopy(b, 0, comb, salt.length, b.length);

			// Derive the key with custom padding
			keysize = alg.getLength() / 8;
			// Key sizes follow the same rules as the password derivation in deriveKey.
			algid = alg.getID();
			boolean pad = false;

			if (algid == 26115)
			{
				keysize = 24;
			}
			else if (algid == 26126
				|| algid == 26127
				|| algid == 26128)
			{
				pad = true;
			}

			keyMethod.key = CAPIKey.deriveKey(session, comb, keysize, pad);
		}

		// Copy non-key fields from the master crypto method
		keyMethod.master = this;
		// Zero flags and state make the session look fully keyed and send version and header
		// requests to the master.
		keyMethod.flags = 0;
		keyMethod.state = 0;
		// getDecryptStream reads exactly this many verification bytes, so the session needs the
		// master's loaded size.
		keyMethod.verifySize = this.verifySize;

		return keyMethod;
	}

	/**
	 * Keys the MAC with SHA-512(salt followed by key) and feeds the HMAC and encryption algorithm
	 * identifiers first, so the MAC input starts with both ids. Returns false with hmac cleared
	 * when hmacAlg is zero; only the three AES ids are accepted for the data algorithm.
	 */
	protected boolean initHMac(byte[] salt) throws ArchiveException
	{
		Hash hash;
		int size, alg;
		byte[] hmacKey;
		byte[] oid;

		if (hmacAlg == 0)
		{
			hmac = null;
			return false;
		}

		hash = new Hash(session, -32754);	// SHA-512

		hash.update(salt);
		hash.update(key);
		hmacKey = hash.getHashValue();

		hmac = new HashMac(session, hmacAlg);
		// SHA-512 output is 64 bytes, so the whole hash becomes the HMAC key.
		size = hmacKey.length < 64 ? hmacKey.length : 64;
		hmac.init(hmacKey, 0, size);

		alg = hmac.getHashAlgID();

		// HMAC algorithm OID bytes
		switch (alg)
		{
			case -32764:
				oid = new byte[] {42, (byte) 0x86, 72, (byte) 0x86, (byte) 0xF7, 13, 2, 7};	// hmacWithSHA1
				break;

			case -32756:
				oid = new byte[] {42, (byte) 0x86, 72, (byte) 0x86, (byte) 0xF7, 13, 2, 9};	// hmacWithSHA256
				break;

			case -32755:
				oid = new byte[] {42, (byte) 0x86, 72, (byte) 0x86, (byte) 0xF7, 13, 2, 10};	// hmacWithSHA384
				break;

			case -32754:
				oid = new byte[] {42, (byte) 0x86, 72, (byte) 0x86, (byte) 0xF7, 13, 2, 11};	// hmacWithSHA512
				break;

			default:
				throw new ArchiveException("Unsupported HMAC algorithm: " + alg);
		}

		hmac.update(oid);

		alg = getAlgorithm().getID();

		// Encryption algorithm OID bytes
		switch (alg)
		{
			case 26126:
				oid = new byte[] {96, (byte) 0x86, 72, 1, 101, 3, 4, 1, 2};	// aes128-CBC
				break;

			case 26127:
				oid = new byte[] {96, (byte) 0x86, 72, 1, 101, 3, 4, 1, 22};	// aes192-CBC
				break;

			case 26128:
				oid = new byte[] {96, (byte) 0x86, 72, 1, 101, 3, 4, 1, 42};	// aes256-CBC
				break;

			default:
				throw new ArchiveException("Unsupported encryption algorithm: " + alg);
		}

		hmac.update(oid);

		return true;
	}

	/**
	 * Returns the digest length plus 6 bytes, for example 38 for SHA-256; an unknown hmacAlg
	 * returns 0.
	 */
	int getHMacRecordSize()
	{
		int sz = 0;

		switch (hmacAlg)
		{
			case -32764:
				sz = 20;
				break;
			case -32756:
				sz = 32;
				break;
			case -32755:
				sz = 48;
				break;
			case -32754:
				sz = 64;
				break;
		}

		if (sz > 0)
			// ASN Id + NULL + DATA
			{return sz + 6;}

		return sz;
	}

	/**
	 * Layers the streams as raw input, then the HMAC stream if enabled, then decryption, so the
	 * MAC covers the ciphertext as read. It then reads verifySize bytes whose last four must equal
	 * the CRC32 of the rest and returns null on a mismatch; verifySize must be at least 4.
	 */
	InputStream getDecryptStream(InputStream in, byte[] salt)
		throws IOException
	{
		InputStream ein = in;
		boolean useJCE = session.useJCE();
		short alg = getAlgorithm().getID();
		int size;

		// Adjust IV size and create the MAC
		salt = adjustIV(alg, salt);

		// The salt, now block-sized, serves as both the HMAC salt and the CBC IV.
		if (initHMac(salt))
		{
			HashInputStream hash = new HashInputStream(session, ein, false);

			hash.hmac = hmac;
			ein = hash;
		}

		// Create decrypting input stream
		if (useJCE)
		{
			String name = CryptoAlg.getJavaName(alg);
			SecretKeySpec spec = new SecretKeySpec(key, name);
			IvParameterSpec ispec = new IvParameterSpec(salt);

			try
			{
				Cipher eh;

				if (session.provider == null)
					{eh = Cipher.getInstance(name + "/CBC/PKCS5Padding");}
				else
					{eh = Cipher.getInstance(name + "/CBC/PKCS5Padding", session.provider);}

				eh.init(Cipher.DECRYPT_MODE, spec, ispec);
				ein = new CipherInputStream(ein, eh);
			}
			catch (GeneralSecurityException e)
			{
				throw new ArchiveException(e.getMessage());
			}
		}
		else
		{
			// Use Bouncy Castle low-level classes for key access
			BlockCipher eh;
			PaddedBufferedBlockCipher pcipher;
			ParametersWithIV ispec;
			KeyParameter kspec = new KeyParameter(key);

			switch (alg)
			{
				case 26115:
				{
					eh = new DESedeEngine();
				}
				break;

				case 26126:
				case 26127:
				case 26128:
				{
					eh = new AESEngine();
				}
				break;

				case 26373:
				{
					eh = new IDEAEngine();
				}
				break;

				case 26374:
				{
					eh = new CAST5Engine();
				}
				break;

				default:
				{
					throw new ArchiveException("Invalid encryption: " + alg);
				}
			}

			pcipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(eh));
			ispec = new ParametersWithIV(kspec, salt);

			pcipher.init(false, ispec);

			ein = new BlockCipherInputStream(ein, pcipher);
		}

		// Read the verification data and CRC
		size = verifySize;
		// A single read must return the whole block; a short read counts as a failure.
		byte[] verify = new byte[size];

		if (ein.read(verify) != size)
			{throw new IOException("Unable to read verification data");}

		// Check the CRC value
		CRC32 crc = new CRC32();

		// With verifySize 16 the CRC covers bytes 0 to 11 and is compared with the value stored at
		// byte 12.
		size -= 4;
		crc.update(verify, 0, size);

		if ((int) crc.getValue() != BufferUtil.load32(verify, size))
		{
			return null;
		}

		return ein;
	}

	/**
	 * Mirrors getDecryptStream: MAC stream over the raw output, cipher stream on top. It creates
	 * the verification block and stores it in verify; the block is not written to the stream here.
	 */
	OutputStream getEncryptStream(OutputStream out, byte[] salt)
		throws IOException
	{
		OutputStream eout = out;
		short alg = getAlgorithm().getID();
		boolean useJCE = session.useJCE();
		String name = null;
		int blockSize = 0;
		int size;

		// Adjust IV size and create the MAC
		salt = adjustIV(alg, salt);

		if (initHMac(salt))
		{
			HashOutputStream hash = new HashOutputStream(session, eout, false);

			hash.hmac = hmac;
			eout = hash;
		}

		// Create encrypting output stream
		if (useJCE)
		{
			name = CryptoAlg.getJavaName(alg);
			SecretKeySpec spec = new SecretKeySpec(key, name);
			IvParameterSpec ispec = new IvParameterSpec(salt);

			try
			{
				Cipher eh;

				if (session.provider == null)
					{eh = Cipher.getInstance(name + "/CBC/PKCS5Padding");}
				else
					{eh = Cipher.getInstance(name + "/CBC/PKCS5Padding", session.provider);}

				eh.init(Cipher.ENCRYPT_MODE, spec, ispec);
				eout = new CipherOutputStream(eout, eh);
				// This block size sets the length of the verification buffer below.
				blockSize = eh.getBlockSize();
			}
			catch (GeneralSecurityException e)
			{
				throw new ArchiveException(e.getMessage());
			}
		}
		else
		{
			// Use Bouncy Castle low-level classes for key access
			BlockCipher eh;
			PaddedBufferedBlockCipher pcipher;
			ParametersWithIV ispec;
			KeyParameter kspec = new KeyParameter(key);

			switch (getAlgorithm().getID())
			{
				case 26115:
				{
					eh = new DESedeEngine();
				}
				break;

				case 26126:
				case 26127:
				case 26128:
				{
					eh = new AESEngine();
				}
				break;

				case 26373:
				{
					eh = new IDEAEngine();
				}
				break;

				case 26374:
				{
					eh = new CAST5Engine();
				}
				break;

				default:
				{
					throw new ArchiveException("Invalid encryption: " + getAlgorithm().getID());
				}
			}

			pcipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(eh));
			ispec = new ParametersWithIV(kspec, salt);

			pcipher.init(true, ispec);

			eout = new BlockCipherOutputStream(eout, pcipher);
			blockSize = pcipher.getBlockSize();
		}

		// Create verification buffer, a whole number of blocks up to 128 bytes
		size = 128 / blockSize * blockSize;
		// AES (16) and 3DES (8) both give 128 bytes; a block larger than 128 would give 0, so one
		// block is used instead.
		if (size == 0)
			{size = blockSize;}

		// The last four random bytes are then overwritten with the CRC.
		verify = provider.getRandom(size);

		// Calculate and store the CRC value
		CRC32 crc = new CRC32();

		crc.update(verify, 0, verify.length - 4);
		BufferUtil.save32(verify,verify.length-4,(int)crc.getValue());

		return eout;
	}

	/**
	 * Session objects report the master's algorithm.
	 */
	public CryptoAlg getAlgorithm()
	{
		return (master == null) ? alg : master.getAlgorithm();
	}

	public CryptoAlg getMasterAlgorithm()
	{
		return (masterAlg == null) ? alg : masterAlg;
	}

	public int getStatus()
	{
		return state;
	}

	/**
	 * Index overruns from a truncated header become an ArchiveException; returns the number of
	 * bytes consumed.
	 */
	public int load(byte[] buf, int pos, int encVersion) throws ArchiveException
	{
		try
		{
			return performLoad(buf, pos, encVersion);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			throw new ArchiveException("Invalid encryption header",e);
		}
	}

	/**
	 * Reads version, algorithm id, key length and flags (two bytes each), then version-specific
	 * data. Version 4 is treated as 3 with the AES flag, and encVersion 0 accepts any version.
	 */
	protected int performLoad(byte[] buf, int pos, int encVersion) throws ArchiveException
	{
		int basepos = pos;

		// Load and validate the format version
		short algId, algParam, version = BufferUtil.load16(buf, pos);

		pos += 2;

		// Versions up to 1 carry only the basic 8 bytes.
		if (version > 4)
			{throw new ArchiveException("Unsupported version: " + version);}

		// Load algorithms and flags
		algId = BufferUtil.load16(buf, pos);
		pos += 2;

		algParam = BufferUtil.load16(buf, pos);
		pos += 2;

		// The flags word is read into an int so that 0x10000 can be added without overlapping
		// header bits.
		int intFlags = BufferUtil.load16_int(buf, pos);

		pos += 2;

		// Handle the new version of AES encryption
		if (version == 4)
		{
			intFlags |= 0x10000;
			version = 3;
		}

		// Certificate mode
		if ((encVersion != 0) && (version != encVersion))
			{throw new ArchiveException("Unsupported format: " + encVersion);}

		short flags = (short) (intFlags & 0xFF);

		short optFlags = (short) (intFlags & 0xFF00);

		// Invalid bits in processing flags?
		if ((optFlags & ~0x4100) > 0)
			{throw new ArchiveException("Unsupported processing flags");}

		// Invalid bits in access flags?
		if (flags != 1
			&& flags != 2
			&& flags != 3)
			{throw new ArchiveException("Unsupported key access flags");}

		if (version == 2)
		{
			// Read standard crypto record data
			recipientCount = BufferUtil.load32(buf, pos);
			pos += 4;

			// Check recipient count
			if (recipientCount < 0)
				{throw new ArchiveException("Invalid recipient count: " + recipientCount);}

			if (recipientCount > 0)
			{
				hashAlg = BufferUtil.load16(buf, pos);
				pos += 2;

				hashSize = BufferUtil.load16(buf, pos);
				pos += 2;

				if (hashSize <= 0)
					{throw new ArchiveException("Invalid hash size: " + hashSize);}

				// Read the recipient hashes that follow
				recipientInfo = new RecipientInfo[recipientCount];

				for (int i = 0; i < recipientCount; i++)
				{
					// A blob size of 0 leaves keyBlob null; version 2 stores only hashes.
					recipientInfo[i] = new RecipientInfo(hashSize, 0);

					System.arraycopy(buf, pos, recipientInfo[i].keyHash, 0, hashSize);
					pos += hashSize;
				}
			}
		}
		else if (version == 3)
		{
			// No HMAC value for legacy certificate data
			hmacAlg = 0;

			// Load the RND data buffer
			int size = BufferUtil.load16_int(buf, pos);

			pos += 2;

			if (size < 0)
				{throw new ArchiveException("Invalid rnd size: " + size);}

			if (size > 0)
			{
				random = new byte[size];
				System.arraycopy(buf, pos, random, 0, size);
				pos += size;
			}

			// Read the number of recipients
			recipientCount = BufferUtil.load32(buf, pos);
			pos += 4;

			// Check recipient count
			if (recipientCount < 0)
				{throw new ArchiveException("Invalid recipient count: " + recipientCount);}

			if (recipientCount > 0)
			{
				hashAlg = BufferUtil.load16(buf, pos);
				pos += 2;

				hashSize = BufferUtil.load16(buf, pos);
				pos += 2;

				if (hashSize <= 0)
					{throw new ArchiveException("Invalid hash size: " + hashSize);}

				// Read the recipient keys that follow
				recipientInfo = new RecipientInfo[recipientCount];

				for (int i = 0; i < recipientCount; i++)
				{
					size = BufferUtil.load16_int(buf, pos);
					pos += 2;

					if (size <= 0)
						{throw new ArchiveException("Invalid recipient info size: " + size);}

					// The record size covers the hash and the blob; size 288 with a 20-byte hash
					// gives a 268-byte blob.
					recipientInfo[i] = new RecipientInfo(hashSize, size - hashSize);

					// Read the recipient key hash
					System.arraycopy(buf, pos, recipientInfo[i].keyHash, 0, hashSize);
					pos += hashSize;

					// Read the recipient key data
					System.arraycopy(buf, pos, recipientInfo[i].keyBlob, 0, size - hashSize);
					pos += (size - hashSize);
				}
			}

			// Load AES data options
			if ((intFlags & 0x10000) > 0)
			{
				// PKCS #5 data for password access
				if ((intFlags & 1) > 0)
				{
					// The largest allowed value, 20, gives 1 << 30 iterations.
					numPKCS5 = BufferUtil.load16(buf, pos);
					pos += 2;

					// Iterations = 1024 * 2^n must fit in a positive int
					if ((numPKCS5 < 0) || (numPKCS5 > 20))
						{throw new ArchiveException("Invalid PKCS #5 iteration count: " + numPKCS5);}

					digestPKCS5 = BufferUtil.load16(buf, pos);
					pos += 2;

					// Load the salt bytes
					size = BufferUtil.load16_int(buf, pos);
					pos += 2;

					if (size <= 0)
						{throw new ArchiveException("Invalid salt size: " + size);}

					saltPKCS5 = new byte[size];
					System.arraycopy(buf, pos, saltPKCS5, 0, size);
					pos += size;
				}

				// Load the alg_id for the HMAC value
				hmacAlg = BufferUtil.load16(buf, pos);
				pos += 2;
			}

			// Read the verify data buffer
			size = BufferUtil.load16(buf, pos);

			// adjustKey copies this size to the session object for getDecryptStream.
			verifySize = (short) size;
			pos += 2;

			if (size < 0)
				{throw new ArchiveException("Invalid verification size: " + verifySize);}

			if (size > 0)
			{
				verify = new byte[size];
				System.arraycopy(buf, pos, verify, 0, size);
				pos += verifySize;
			}
		}

		// Use a 3DES master key if requested
		if ((intFlags & 0x4000) > 0)
		{
			// The 3DES master algorithm is rebuilt from the flag so deriveKey sizes the master key
			// the same way init did.
			masterAlg = provider.createAlgorithm(26115);
		}

		// Set crypto field values
		alg = provider.createAlgorithm(algId, algParam);
		this.flags = intFlags;
		state = (intFlags & 3);

		return pos - basepos;
	}

	/**
	 * Checks the space against sizeMax first. A session object writes its master's header and then
	 * only the 2-byte verification length. Returns the bytes written.
	 */
	public int save(byte[] buf, int pos, int encVersion) throws ArchiveException
	{
		int thissize = sizeMax(encVersion);

		if (thissize > buf.length - pos)
			{throw new ArchiveException("Buffer too small");}

		int startpos = pos;

		// Save the version, algorithms and flags
		if (master != null)
		{
			pos += master.save(buf, pos, encVersion);

			if (encVersion == 3)
			{
				// Validate the VERIFY data buffer
				if (verify == null)
					{throw new ArchiveException("Missing verification data");}

				BufferUtil.save16(buf, pos, verify.length);
				pos += 2;
			}
		}
		else
		{
			// The AES format is marked by version 4, which performLoad maps back to version 3 plus
			// 0x10000.
			if (encVersion == 3 && (flags & 0x10000) > 0)
				{BufferUtil.save16(buf, pos, 4);}
			else
				{BufferUtil.save16(buf, pos, encVersion);}

			pos += 2;

			BufferUtil.save16(buf, pos, alg.getID());
			pos += 2;

			BufferUtil.save16(buf, pos, alg.getLength());
			pos += 2;

			BufferUtil.save16(buf, pos, flags);
			pos += 2;

			if (encVersion == 2)
			{
				BufferUtil.save32(buf, pos, recipientCount);
				pos += 4;

				if (recipientCount > 0)
				{
					BufferUtil.save16(buf, pos, hashAlg);
					pos += 2;

					BufferUtil.save16(buf, pos, hashSize);
					pos += 2;

					// Loops over the array length, which must match the recipientCount written
					// above.
					for (int i = 0; i < recipientInfo.length; i++)
					{
						System.arraycopy(recipientInfo[i].keyHash, 0, buf, pos, (int) hashSize);
						pos += hashSize;
					}
				}
			}
			else if (encVersion == 3)
			{
				if (random == null)
					{throw new ArchiveException("Missing random data");}

				BufferUtil.save16(buf, pos, random.length);
				pos += 2;

				System.arraycopy(random, 0, buf, pos, random.length);
				pos += random.length;

				BufferUtil.save32(buf, pos, recipientCount);
				pos += 4;

				if (recipientCount > 0)
				{
					BufferUtil.save16(buf, pos, hashAlg);
					pos += 2;

					BufferUtil.save16(buf, pos, hashSize);
					pos += 2;

					for (int i = 0; i < recipientInfo.length; i++)
					{
						// Size is the KeyHash size + KeyBlob size
						BufferUtil.save16(buf, pos, hashSize + recipientInfo[i].keyBlob.length);
						pos += 2;

						// Copy the key hash
						System.arraycopy(recipientInfo[i].keyHash, 0, buf, pos, (int) hashSize);
						pos += hashSize;

						// Copy the key blob
						System.arraycopy(recipientInfo[i].keyBlob, 0, buf, pos, recipientInfo[i].keyBlob.length);
						pos += recipientInfo[i].keyBlob.length;
					}
				}

				// Save AES data options if used
				if ((flags & 0x10000) > 0)
				{
					// PKCS #5 data for password access
					if ((flags & 1) > 0)
					{
						BufferUtil.save16(buf, pos, numPKCS5);
						pos += 2;

						BufferUtil.save16(buf, pos, digestPKCS5);
						pos += 2;

						BufferUtil.save16(buf, pos, saltPKCS5.length);
						pos += 2;

						System.arraycopy(saltPKCS5, 0, buf, pos, saltPKCS5.length);
						pos += saltPKCS5.length;
					}

					BufferUtil.save16(buf, pos, hmacAlg);
					pos += 2;
				}
			}
		}

		return pos - startpos;
	}

	/**
	 * Example for encVersion 3 with the AES format and password access: 8 + (2 + 40 random) + 4 +
	 * (4 + 2 + 20 + 268 for one recipient) + (6 + 32 salt) + 2 = 388.
	 */
	public int sizeMax(int encVersion)
	{
		int size = 0;

		if (master == null)
		{
			// Add size of basic header (version + algId + algKeySize + crypto flags)
			size += 8;

			if (encVersion == 2)
			{
				// Add size of the recipient count
				size += 4;

				// Add hash algid + hash size and the recipient hashes
				if (recipientCount > 0)
					{size += 4 + (hashSize * recipientCount);}
			}
			else if (encVersion == 3)
			{
				// Add size of RND data (size + data)
				size += (2 + random.length);

				// Add size of the recipient count
				size += 4;

				// Add hash algid + hash size and the recipient key records
				if ((recipientCount > 0) && (recipientInfo != null))
				{
					int sz = 4;

					for (int i = 0; i < recipientCount; i++)
					{
						// Add for the size value in 2 bytes
						sz += 2;

						sz += hashSize;	// Add the hash value size
						sz += recipientInfo[i].keyBlob.length;	// Add the key blob size
					}

					size += sz;
				}

				// Add AES data options
				if ((flags & 0x10000) > 0)
				{
					// Optional PKCS #5 data
					if ((flags & 1) > 0)
					{
						size += 6;	// 3 short values
						size += saltPKCS5.length;	// Variable salt length
					}

					// HMAC algorithm ID value
					size += 2;
				}
			}
		}
		else
		{
			// Add size of master crypto method
			size += master.sizeMax(encVersion);

			// Session objects reserve the verification length and data on top of the master header
			// for versions other than 1 and 2.
			if ((encVersion != 1) && (encVersion != 2))
			{
				// Add size of the VERIFY data buffer (size + data)
				size += (2 + verify.length);
			}
		}

		return size;
	}

	/**
	 * Must be called before deriveKey for the certificate search to run; the listener supplies
	 * passwords to decryptWithPrivateKey.
	 */
	public void setKeyStore(KeyStore keyStore, KeyStorePasswordListener listener)
	{
		this.keyStore = keyStore;
		this.keyStorePasswordListener = listener;
	}

	/**
	 * Feeds written bytes through a Bouncy Castle buffered cipher and passes each ciphertext chunk
	 * downstream; the final padded block is emitted only by close.
	 */
	class BlockCipherOutputStream extends OutputStream
	{
		private OutputStream out;
		private final BufferedBlockCipher cipher;
		private final byte[] buf;

		BlockCipherOutputStream(OutputStream out, BufferedBlockCipher cipher)
		{
			this.out = out;
			this.cipher = cipher;
			buf = new byte[2048];
		}

		@Override
		public void write(int b) throws IOException
		{
			int len = cipher.processByte((byte) b, buf, 0);

			if (len > 0)
				{out.write(buf, 0, len);}
		}

		@Override
		public void write(byte[] data, int off, int len) throws IOException
		{
			// Process the data in chunks that fit the output buffer
			while (len > 0)
			{
				// Input goes in pieces of at most 2048 bytes, the size of the output buffer.
				int chunk = Math.min(len, 2048);
				int outLen = cipher.processBytes(data, off, chunk, buf, 0);

				if (outLen > 0)
					{out.write(buf, 0, outLen);}

				len -= chunk;
				off += chunk;
			}
		}

		@Override
		public void close() throws IOException
		{
			try
			{
				// doFinal adds the padding block; without close the final ciphertext is never
				// written. The underlying stream is closed afterwards.
				int len = cipher.doFinal(buf, 0);

				if (len > 0)
					{out.write(buf, 0, len);}
			}
			catch (Exception e)
			{
				throw new IOException("Error closing stream: " + e.getMessage());
			}

			flush();
			out.close();
		}
	}

	/**
	 * Decrypts the wrapped input in 1024-byte reads into buf, with bufOff and maxBuf marking the
	 * unread plaintext. At end of input, doFinal runs once to strip the padding, and finalized
	 * stops it running again.
	 */
	class BlockCipherInputStream extends InputStream
	{
		private int bufOff;
		private int maxBuf;
		private boolean finalized = false;
		private InputStream in;
		private BufferedBlockCipher cipher;
		private byte[] buf;
		private byte[] inBuf;

		BlockCipherInputStream(InputStream in, BufferedBlockCipher cipher)
		{
			this.in = in;
			this.cipher = cipher;
			buf = new byte[cipher.getOutputSize(1024)];
			inBuf = new byte[1024];
		}

		// Fill the output buffer with the next decrypted data, -1 at the end
		private int nextBlock() throws IOException
		{
			int read = in.read(inBuf, 0, inBuf.length);

			if (read < 0)
			{
				if (finalized)
					{return -1;}

				bufOff = 0;

				try
				{
					maxBuf = cipher.doFinal(buf, 0);
				}
				catch (Exception e)
				{
					throw new IOException("Error processing final block: " + e.getMessage());
				}

				finalized = true;

				// When doFinal yields no bytes, all plaintext was already returned, so the stream
				// ends here.
				if (bufOff == maxBuf)
					{return -1;}
			}
			else
			{
				bufOff = 0;
				// The decrypting cipher can hold back input until doFinal, so a read that produces
				// nothing recurses to read more.
				maxBuf = cipher.processBytes(inBuf, 0, read, buf, 0);

				// Nothing decrypted yet, read more input
				if (maxBuf == 0)
					{return nextBlock();}
			}

			return maxBuf;
		}

		@Override
		public int available() throws IOException
		{
			// Counts buffered plaintext plus the wrapped stream's estimate, which is still
			// ciphertext.
			return maxBuf - bufOff + in.available();
		}

		@Override
		public int read() throws IOException
		{
			// Refills only when the buffer is used up; end of data returns -1.
			if (bufOff == maxBuf && nextBlock() < 0)
				{return -1;}

			return buf[bufOff++] & 0xFF;
		}

		@Override
		public int read(byte[] data, int off, int len) throws IOException
		{
			int total = 0;
			int avail;

			for (; len > 0; len -= avail)
			{
				// Reaching the end partway returns the bytes copied so far, and -1 only when
				// nothing was copied.
				if (bufOff == maxBuf && nextBlock() < 0)
					{return total <= 0 ? -1 : total;}

				avail = maxBuf - bufOff;

				if (len <= avail)
				{
					System.arraycopy(buf, bufOff, data, off, len);
					bufOff += len;
					total += len;
					break;
				}

				System.arraycopy(buf, bufOff, data, off, avail);
				bufOff = maxBuf;
				total += avail;
				off += avail;
			}

			return total;
		}
	}
}
