package com.ralrizo.archive;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

/**
 * HashMac is a wrapper around JCA/JCE and BC APIs which allows both to be
 * used together.
 * 
 * @see Archive
 */
public class HashMac {
    /** HMAC flag for the option algId field. */
    public static short PK_ALG_HMAC = (short) 0x0200;

    /** JCE hash message authentication code algorithm. */
    protected javax.crypto.Mac hmacJCE;

    /** BouncyCastle hash message authentication code algorithm. */
    protected org.bouncycastle.crypto.macs.HMac hmacBouncy;

    /** The hash value. */
    protected byte[] value;

    /** The hash algorithm. */
    protected int algID;

    /**
     * Construct a hash message authentication code object.
     * 
     * @param session
     *            The PK Session
     * @param algID
     *            The hash ID
     * @see Archive
     */
    public HashMac(PKSession session, int algID) {
        super();

        String algorithm = null;
        // Clearing the HMAC flag 0x0200 lets the same IDs as Hash apply. For example, -32252,
        // which is -32764 with the flag set, becomes -32764.
        this.algID = (algID & ~(PK_ALG_HMAC));

        if (session.useJCE) {
            // MD5 is not accepted for HMAC. The error message shows the ID as it was passed, still
            // carrying the flag.
            switch (this.algID) {
            case -32764:
                algorithm = "HmacSHA1";
                break;

            case -32756:
                algorithm = "HmacSHA256";
                break;

            case -32755:
                algorithm = "HmacSHA384";
                break;

            case -32754:
                algorithm = "HmacSHA512";
                break;

            default:
                throw new IllegalArgumentException("Unsupported HMAC algorithm: " + algID);
            }

            try {
                if (session.provider == null) {
                    hmacJCE = javax.crypto.Mac.getInstance(algorithm);
                }
                else {
                    hmacJCE = javax.crypto.Mac.getInstance(algorithm, session.provider);
                }
            }
            catch (NoSuchAlgorithmException e) {
                throw new IllegalArgumentException("Unable to create HMAC algorithm: " + algorithm);
            }
        }
        else {
            org.bouncycastle.crypto.Digest digest;

            switch (this.algID) {
            case -32764:
                digest = new org.bouncycastle.crypto.digests.SHA1Digest();
                break;

            case -32756:
                digest = new org.bouncycastle.crypto.digests.SHA256Digest();
                break;

            case -32755:
                digest = new org.bouncycastle.crypto.digests.SHA384Digest();
                break;

            case -32754:
                digest = new org.bouncycastle.crypto.digests.SHA512Digest();
                break;

            default:
                throw new IllegalArgumentException("Unsupported HMAC algorithm: " + algID);
            }

            // The HMac wraps the chosen digest. The key is supplied later, by init.
            hmacBouncy = new org.bouncycastle.crypto.macs.HMac(digest);
        }
    }

    /**
     * Initialize the hash message authentication code object.
     * 
     * @param b
     *            The byte array
     * @param off
     *            The offset into the given byte array
     * @param len
     *            The byte length
     */
    public void init(byte[] b, int off, int len) {
        // Must be called before update or getValue. A JCA Mac that was never initialized throws
        // IllegalStateException on update.
        if (hmacJCE != null) {
            try {
                hmacJCE.init(new javax.crypto.spec.SecretKeySpec(b, off, len, "PBE"));
            }
            catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        else if (hmacBouncy != null) {
            hmacBouncy.init(new org.bouncycastle.crypto.params.KeyParameter(b, off, len));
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
        // A new one-byte array is made on each call, so no buffer is shared between calls.
        update(new byte[] { b }, 0, 1);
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
        if (hmacJCE != null) {
            hmacJCE.update(b, off, len);
        }
        else if (hmacBouncy != null) {
            hmacBouncy.update(b, off, len);
        }
    }

    /**
     * Get the size of the hash value.
     * 
     * @return The value size
     */
    public int getValueSize() {
        // Zero only if neither backend exists. The constructor always creates one or throws.
        int size = 0;

        if (hmacJCE != null) {
            size = hmacJCE.getMacLength();
        }
        else if (hmacBouncy != null) {
            size = hmacBouncy.getMacSize();
        }

        return size;
    }

    /**
     * Get the current hash value.
     * 
     * @return The hash value
     */
    public byte[] getValue() {
        // The value is computed once and cached. Updates made after this call do not change the
        // returned value.
        if (value == null) {
            if (hmacJCE != null) {
                value = hmacJCE.doFinal();
            }
            else if (hmacBouncy != null) {
                value = new byte[hmacBouncy.getMacSize()];
                hmacBouncy.doFinal(value, 0);
            }
        }

        return value;
    }

    /**
     * Get the hash algorithm.
     * 
     * @return The hash algorithm ID
     */
    public int getHashAlgID() {
        // Returns the ID with the HMAC flag cleared, not the value the caller passed in.
        return algID;
    }
}
