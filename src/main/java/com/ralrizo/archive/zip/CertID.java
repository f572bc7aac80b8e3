/*
 * Identifies a certificate by its encoded issuer name and its serial number, with the serial's
 * bytes stored least significant first. IDs come from an X509Certificate or from load, which reads
 * one of two layouts picked by version. save writes the same layouts into space sized by sizeMax.
 * Comparisons match the issuer exactly and let the serial carry one extra trailing zero byte.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.util.BufferUtil;

import java.security.cert.X509Certificate;
import java.util.Arrays;

class CertID {
    protected byte[] issuer = null;
    protected byte[] serial = null;

    public CertID() {
    }
    public CertID(X509Certificate c) {
        this.issuer = c.getIssuerX500Principal().getEncoded();
        // toByteArray is big-endian two's complement, so a serial with its top bit set gains a
        // leading zero byte: 0x80 gives {0x00, 0x80}, which is stored reversed as {0x80, 0x00}.
        this.serial = reverse(c.getSerialNumber().toByteArray());
    }

    static byte[] reverse(byte[] a) {
        byte[] r = new byte[a.length];

        for (int i = 0; i < r.length; i++) {
            r[i] = a[a.length - i - 1];
        }

        return r;
    }

    /**
     * Checks len against d.length - pos rather than computing pos + len, so large values cannot
     * overflow int.
     */
    private static void checkRange(byte[] d, int pos, int len) throws ArchiveException {
        if (len < 0 || pos < 0 || pos > d.length || len > d.length - pos) {
            throw new ArchiveException("Invalid certificate ID data");
        }
    }

    /**
     * Both arrays are least significant byte first. For example, stored {0x80, 0x00} matches s =
     * {0x80}, but stored {0x7F, 0x00} does not match {0x7F}, since 0x7F lacks the top bit.
     */
    boolean isSerialEqual(byte[] s) {
        if (Arrays.equals(this.serial, s)) return true;

        // stored serial may carry one extra zero byte after a value whose top bit is set
        if (s.length + 1 == this.serial.length) {
            if ((s[s.length - 1] & 0x80) > 0 && this.serial[s.length] == 0) {
                for (int i = 0; i < s.length; i++) {
                    if (this.serial[i] != s[i]) return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof CertID)) return false;

        CertID c = (CertID)obj;

        // The zero-byte tolerance only applies when this ID's serial is the longer one, because
        // the other ID's serial is passed in as s.
        return Arrays.equals(this.issuer, c.issuer) && isSerialEqual(c.serial);
    }

    @Override
    public int hashCode() {
        return (Arrays.hashCode(this.issuer) * 1024) + Arrays.hashCode(this.serial);
    }

    /**
     * The serial is taken through abs, so a negative serial is compared by its magnitude.
     */
    public boolean isEqual(X509Certificate c) {
        byte[] is = c.getIssuerX500Principal().getEncoded();

        if (!Arrays.equals(this.issuer, is)) return false;
        else if (!isSerialEqual(CertID.reverse((c.getSerialNumber()).abs().toByteArray()))) return false;

        return true;
    }

    /**
     * Returns the number of bytes consumed from start. Version 0 has three 4-byte words, of which
     * only the third (the issuer length) is used, then the issuer, a 4-byte serial length and the
     * serial. Version 1 uses 2-byte lengths and has no leading words. Any other version reads
     * nothing and returns 0. A length of zero or below leaves that field null.
     */
    public int load(byte[] d, int start, int version) throws ArchiveException {
        int pos = start;
        int len = 0;
        int slen;

        this.issuer = null;
        this.serial = null;

        if (version == 0) {
            checkRange(d, pos, 12);
            BufferUtil.load32(d, pos);

            pos += 4;
            pos += 4;

            slen = BufferUtil.load32(d, pos); // issuer
            pos += 4;
            if (slen > 0) {
                checkRange(d, pos, slen);
                this.issuer = new byte[slen];
                System.arraycopy(d, pos, this.issuer, 0, this.issuer.length);
                pos += this.issuer.length;
            }

            checkRange(d, pos, 4);
            slen = BufferUtil.load32(d, pos); // serial
            pos += 4;
            if (slen > 0) {
                checkRange(d, pos, slen);
                this.serial = new byte[slen];
                System.arraycopy(d, pos, this.serial, 0, this.serial.length);
                pos += this.serial.length;
            }

        } else if (version == 1) {
            checkRange(d, pos, 2);
            slen = BufferUtil.load16(d, pos); // issuer
            pos += 2;
            if (slen > 0) {
                checkRange(d, pos, slen);
                this.issuer = new byte[slen];
                System.arraycopy(d, pos, this.issuer, 0, this.issuer.length);
                pos += this.issuer.length;
            }

            checkRange(d, pos, 2);
            slen = BufferUtil.load16(d, pos); // serial
            pos += 2;
            if (slen > 0) {
                checkRange(d, pos, slen);
                this.serial = new byte[slen];
                System.arraycopy(d, pos, this.serial, 0, this.serial.length);
                pos += this.serial.length;
            }
        }
        len = pos - start;
        return len;
    }

    /**
     * Returns the number of bytes written, which is sizeMax(version) for versions 0 and 1 and 0
     * for any other version. In version 0 both leading words hold sizeMax - 4: a 10-byte issuer
     * and a 3-byte serial give 29 bytes, with 25 in each of those words.
     */
    public int save(byte[] d, int start, int version) throws ArchiveException {
        int pos = start;
        int len = this.sizeMax(version);
        int slen = len;


        if (d.length - start < len) throw new ArchiveException("Buffer too small");

        if (version == 0) {
            BufferUtil.save32(d, pos, slen - 4);
            pos += 4;

            BufferUtil.save32(d, pos, slen - 4); // len
            pos += 4;

            BufferUtil.save32(d, pos, this.issuer.length); // issuer
            pos += 4;
            System.arraycopy(this.issuer, 0, d, pos, this.issuer.length);
            pos += this.issuer.length;

            BufferUtil.save32(d, pos, this.serial.length); // serial
            pos += 4;
            System.arraycopy(this.serial, 0, d, pos, this.serial.length);
            pos += this.serial.length;

        } else if (version == 1) {
            BufferUtil.save16(d, pos, this.issuer.length); // issuer
            pos += 2;
            System.arraycopy(this.issuer, 0, d, pos, this.issuer.length);
            pos += this.issuer.length;

            BufferUtil.save16(d, pos, this.serial.length); // serial
            pos += 2;
            System.arraycopy(this.serial, 0, d, pos, this.serial.length);
            pos += this.serial.length;
        }
        len = pos - start;
        return len;
    }

    /**
     * With the same example, version 0 needs 10 + 3 + 16 = 29 bytes and any other version needs 10
     * + 3 + 4 = 17.
     */
    public int sizeMax(int version) {
        int len = 0;

        if (version == 0) {
            len += 4 * 4;
            len += this.issuer.length;
            len += this.serial.length;

        } else {
            len += 2 * 2;
            len += this.issuer.length;
            len += this.serial.length;
        }
        return len;
    }
}
