package com.ralrizo.archive;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

/**
 * Hash is a wrapper around JCA/JCE and BC APIs which allows both to be used
 * together.
 * 
 * <pre>
 * // Create a CRC-32
 * Hash hash = new Hash(session, 1);
 * </pre>
 * 
 * @see Archive
 */
public class Hash {

    /** 1 byte buffer to reduce allocations. */
    protected byte[] one = new byte[1];

    /** The CRC-32 hash algorithm. */
    protected CRC32 crc;

    /** The message digest hash algorithm. */
    protected MessageDigest md;

    /** The bouncy castle digest algorithm. */
    protected Digest digest;

    /** The hash value. */
    protected byte[] hashValue;

    /**
     * Construct a hash object.
     * 
     * @param session
     *            The PK Session
     * @param hashID
     *            The hash ID
     * @see Archive
     */
    public Hash(PKSession session, int hashID) {
        super();

        String name = null;

        // Hash ID 1 selects CRC-32 whatever useJCE says. Other IDs go to a JCA MessageDigest or a
        // Bouncy Castle digest, depending on session.useJCE.
        if (hashID == 1) {
            crc = new CRC32();
        }
        else if (session.useJCE) {
            // An unknown ID throws IllegalArgumentException before any provider lookup.
            switch (hashID) {
            case -32765:
                name = "MD5";
                break;

            case -32764:
                name = "SHA-1";
                break;

            case -32756:
                name = "SHA-256";
                break;

            case -32755:
                name = "SHA-384";
                break;

            case -32754:
                name = "SHA-512";
                break;

            default:
                throw new IllegalArgumentException("Unsupported hash algorithm: " + hashID);
            }

            try {
                // With no provider set, JCA uses the first installed provider that offers the
                // algorithm.
                if (session.provider == null) {
                    md = MessageDigest.getInstance(name);
                }
                else {
                    md = MessageDigest.getInstance(name, session.provider);
                }
            }
            catch (NoSuchAlgorithmException e) {
                // A missing algorithm is rethrown unchecked, so constructing a Hash never throws a
                // checked exception.
                throw new IllegalArgumentException("Unable to create hash algorithm: " + name);
            }
        }
        else {
            switch (hashID) {
            case -32765:
                digest = new MD5Digest();
                break;

            case -32764:
                digest = new SHA1Digest();
                break;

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
                throw new IllegalArgumentException("Unsupported hash algorithm: " + hashID);
            }
        }
    }

    /**
     * Update the hash value using a byte.
     * 
     * @param b
     *            The byte
     * @see #update(byte[], int, int)
     */
    public void update(byte b) {
        // The shared one-byte buffer avoids an allocation per byte. An instance must therefore not
        // be updated from two threads at once.
        one[0] = b;
        update(one, 0, 1);
    }

    /**
     * Update the hash value using a byte array.
     * 
     * @param b
     *            The byte array
     * @see #update(byte[], int, int)
     */
    public void update(byte[] b) {
        update(b, 0, b.length);
    }

    /**
     * Update the hash value using a byte array.
     * 
     * @param b
     *            The byte array
     * @param off
     *            The starting offset
     * @param len
     *            The byte length
     */
    public void update(byte[] b, int off, int len) {
        if (crc != null) {
            crc.update(b, off, len);
        }
        else if (md != null) {
            md.update(b, off, len);
        }
        else {
            digest.update(b, off, len);
        }
    }

    /**
     * Get the current hash value.
     * 
     * @return The hash value
     */
    public byte[] getHashValue() {
        // The value is computed once and cached. Later updates are not reflected in it until reset
        // clears the cache.
        if (hashValue == null) {
            if (crc != null) {
                long nRet = crc.getValue();

                hashValue = new byte[4];
                // The CRC is stored big-endian, so 0x12345678 gives the bytes 12 34 56 78.
                hashValue[3] = (byte) nRet;
                hashValue[2] = (byte) (nRet >>> 8);
                hashValue[1] = (byte) (nRet >>> 16);
                hashValue[0] = (byte) (nRet >>> 24);
            }
            else if (md != null) {
                hashValue = md.digest();
            }
            else {
                hashValue = new byte[digest.getDigestSize()];
                digest.doFinal(hashValue, 0);
            }
        }

        return hashValue;
    }

    /**
     * Reset the hash value to empty.
     */
    public void reset() {
        // Clearing the cached value makes getHashValue compute it again.
        hashValue = null;

        if (crc != null) {
            crc.reset();
        }
        else if (md != null) {
            md.reset();
        }
        else {
            digest.reset();
        }
    }

    /**
     * Get the name of the hash algorithm by id.
     * 
     * @param hashID
     *            The hash ID
     * @return The algorithm name
     */
    public static String getName(int hashID) {
        String name = null;

        // Returns null for unknown IDs. These names lack the hyphen used for the JCA lookups
        // above, so they must not be passed to MessageDigest.getInstance.
        switch (hashID) {
        case -32765:
            name = "MD5";
            break;

        case -32764:
            name = "SHA1";
            break;

        case -32756:
            name = "SHA256";
            break;

        case -32755:
            name = "SHA384";
            break;

        case -32754:
            name = "SHA512";
            break;

        case 1:
            name = "CRC32";
            break;
        }

        return name;
    }
}
