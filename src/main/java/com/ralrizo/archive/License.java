package com.ralrizo.archive;

import com.ralrizo.util.BufferUtil;
import com.ralrizo.util.DateUtil;

import java.io.UnsupportedEncodingException;

import org.bouncycastle.util.encoders.Base64;

/**
 * The license class validates a license key to determine permissions.
 */
final class License {

    /**
     * Constructor validates the license key
     * 
     * @param key
     *            The License Key
     * @throws ArchiveException
     *             Invalid license keys
     */
    License(String key) throws ArchiveException {
        // 60 Base64 characters decode to exactly 45 bytes, which is the length checked next.
        if (key.length() != 60) {
            throw new ArchiveException("Invalid license key size: " + key.length());
        }

        byte[] b;

        try {
            b = key.getBytes("US-ASCII");
        }
        catch (UnsupportedEncodingException e) {
            throw new ArchiveException("Unable to convert license key to ASCII");
        }

        b = Base64.decode(b);
        if (b.length != 45) {
            throw new ArchiveException("Invalid license key");
        }

        // The 5-byte blocks are transposed before the checksum is checked. 45 is a multiple of 5,
        // so every byte is moved.
        License.scramblePosition(false, b, 0, b.length);

        // Verify CRC-32 of data
        CRC32 crc32 = new CRC32();
        // The CRC-32 covers the first 41 bytes. It is compared with the 32-bit value stored in the
        // last four bytes, at offset 41.
        crc32.update(b, 0, b.length - 4);

        if (BufferUtil.load32(b, 41) != (int) crc32.getValue()) {
            throw new ArchiveException("Invalid license key");
        }

        // Only the 20 bytes from offset 13 are unmasked, with the first byte as seed. Fields up to
        // offset 32 lie in that range; the flags and date from offset 33 are read as they stand.
        License.scramble2(b, 13, 20, b[0]);

        m_productID = BufferUtil.load16(b, 13);
        BufferUtil.load16(b, 15);
        m_zipCreateFlags = BufferUtil.load32(b, 17);
        m_zipExtractFlags = BufferUtil.load32(b, 21);
        BufferUtil.load32(b, 25);
        BufferUtil.load32(b, 29);

        // The high byte of the product ID must be 3.
        if ((m_productID & 0xff00) != 0x300) {
            throw new ArchiveException("Invalid license key, wrong product");
        }

        // The version byte of the product ID must be 0x20
        if ((m_productID & 0xff) != 0x20) {
            throw new ArchiveException("Invalid license key, wrong version");
        }

        m_generalFlags = BufferUtil.load32(b, 33);

        if ((m_generalFlags & 1) > 0) {
            // Key has an expiry date (DOS date)
            m_killDate = BufferUtil.load16_int(b, 37);

            // Shifting left by 16 puts the DOS date in the high half of a DOS date-time, with a
            // zero time part.
            long killDate = DateUtil.dosToJavaTime(m_killDate << 16);

            // The check compares against the local system clock.
            if (System.currentTimeMillis() > killDate) {
                throw new ArchiveException("License key is expired");
            }
        }
    }

    /**
     * Scramble2.
     * 
     * @param b
     *            The data to be scrambled
     * @param off
     *            The offset in the data
     * @param len
     *            The length of the data
     * @param seed
     *            The key needed to unscramble the data
     */
    private static void scramble2(byte[] b, int off, int len, byte seed) {
        // Applying the same XOR twice restores the data, so this one routine both masks and
        // unmasks.
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
            case 0:
                b[off + i] ^= (i * 7 + seed);
                break;
            case 1:
                b[off + i] ^= (i + seed);
                break;
            case 2:
                b[off + i] ^= (i * 11 + seed);
                break;
            case 3:
                b[off + i] ^= (i * 3 + seed);
                break;
            case 4:
                b[off + i] ^= (i * 5 + seed);
                break;
            }
        }
    }

    /**
     * Scramble position.
     * 
     * @param decode
     *            True to unscramble and false to scramble
     * @param b
     *            The data to be scrambled
     * @param off
     *            The offset in the data
     * @param len
     *            The length of the data
     */
    private static void scramblePosition(boolean decode, byte[] b, int off, int len) {
        // Transpose 5 byte block
        byte[] temp = new byte[len];

        // A length that is not a multiple of 5 leaves the data unchanged.
        if ((len % 5) == 0) {
            for (int i = 0; i < len; i += 5) {
                // The two branches are inverse permutations, so applying one and then the other
                // restores the original order.
                if (decode) {
                    temp[0 + i] = b[off + 2 + i];
                    temp[1 + i] = b[off + 0 + i];
                    temp[2 + i] = b[off + 4 + i];
                    temp[3 + i] = b[off + 1 + i];
                    temp[4 + i] = b[off + 3 + i];
                }
                else {
                    temp[2 + i] = b[off + 0 + i];
                    temp[0 + i] = b[off + 1 + i];
                    temp[4 + i] = b[off + 2 + i];
                    temp[1 + i] = b[off + 3 + i];
                    temp[3 + i] = b[off + 4 + i];
                }
            }

            // The result is copied back, so b is changed in place.
            System.arraycopy(temp, 0, b, off, len);
        }
    }

    /**
     * Get the zip create flags.
     * 
     * @return the zip create flags
     */
    public int getZipCreateFlags() {
        return m_zipCreateFlags;
    }

    /**
     * Allow compress method.
     * 
     * @param create
     *            True if create operation
     * @param type
     *            The compression type
     * @return True if allowed
     */
    public boolean allowCompressMethod(boolean create, int type) {
        int flags;

        // Create and extract rights are separate bit sets. A right granted for one does not imply
        // the other.
        if (create) {
            flags = m_zipCreateFlags;
        }
        else {
            flags = m_zipExtractFlags;
        }

        boolean bRet = false;

        // Unlisted types are refused. Stored (0), 16 and 97 are always allowed.
        switch (type) {
        case 0:
            // Stored
            bRet = true;
            break;

        case 8:
            // Deflate
            bRet = ((flags & 1) > 0);
            break;

        case 9:
            // Deflate64
            bRet = ((flags & 2) > 0);
            break;

        case 10:
            // Implode
            bRet = ((flags & 4) > 0);
            break;

        case 12:
            // Bzip2
            bRet = ((flags & 8) > 0);
            break;

        case 14:
            // LZMA
            bRet = ((flags & 0x40) > 0);
            break;

        case 16:
        case 97:
            bRet = true;
            break;

        case 98:
            bRet = ((flags & 0x20) > 0);
            break;
        }

        return bRet;
    }

    /**
     * Allow encrypt method.
     * 
     * @param create
     *            True if create operation
     * @param type
     *            The encryption type
     * @return True if allowed
     */
    public boolean allowEncryptMethod(boolean create, int type) {
        int flags;

        if (create) {
            flags = m_zipCreateFlags;
        }
        else {
            flags = m_zipExtractFlags;
        }

        boolean bRet = false;

        // Unlisted types are refused. Type 0, no encryption, is always allowed.
        switch (type) {
        case 0:
            // No encryption
            bRet = true;
            break;

        case 1:
            bRet = ((flags & 0x100) > 0);
            break;

        case 2:
        case 3:
        case 26126:
        case 26127:
        case 26128:
            // AES 128/192/256
            bRet = ((flags & 0x2000) > 0);
            break;

        case 26113:
            // DES
            bRet = ((flags & 0x200) > 0);
            break;

        case 26114:
            // RC2
            bRet = ((flags & 0x800) > 0);
            break;

        case 26115:
        case 26121:
            // 3DES
            bRet = ((flags & 0x400) > 0);
            break;

        case 26625:
            // RC4
            bRet = ((flags & 0x1000) > 0);
            break;

        case 26373:
            bRet = ((flags & 0x200000) > 0);
            break;

        case 26374:
            bRet = ((flags & 0x100000) > 0);
            break;
        }

        return bRet;
    }

    /**
     * Allow encrypt password.
     * 
     * @param create
     *            True if create operation
     * @return True if allowed
     */
    public boolean allowEncryptPassword(boolean create) {
        int flags;

        if (create) {
            flags = m_zipCreateFlags;
        }
        else {
            flags = m_zipExtractFlags;
        }

        // Password encryption needs bit 0x4000 of the create or extract flags.
        return ((flags & 0x4000) > 0);
    }

    /**
     * Allow encrypt certificate.
     * 
     * @param create
     *            True if create operation
     * @return True if allowed
     */
    public boolean allowEncryptCertificate(boolean create) {
        int flags;

        if (create) {
            flags = m_zipCreateFlags;
        }
        else {
            flags = m_zipExtractFlags;
        }

        // Certificate encryption needs bit 0x8000 of the create or extract flags.
        return ((flags & 0x8000) > 0);
    }

    /** The product ID. */
    protected short m_productID;

    /** The zip create flags. */
    protected int m_zipCreateFlags;

    /** The zip extract flags. */
    protected int m_zipExtractFlags;

    /** The general flags. */
    protected int m_generalFlags;

    /** The kill date. */
    protected long m_killDate;
}
