/*
 * Wraps an input stream and feeds every byte it returns, in order, to an optional CRC32, to each
 * CertAuthMethod added with addSignature, and to an HMAC when one is set. An EOFException from the
 * wrapped stream is treated as end of data. Signatures added after reading has begun only see
 * bytes read from then on. Bytes read again after reset are fed to the hashes a second time.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.CRC32;
import com.ralrizo.archive.HashMac;
import com.ralrizo.archive.PKSession;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class HashInputStream extends InputStream {
    protected InputStream in;
    protected CRC32 crc32;
    protected HashMac hmac;
    protected CertAuthMethod[] signList;

    public HashInputStream(PKSession session, InputStream in, boolean createCrc32) {
        this.in = in;

        if (createCrc32) this.crc32 = new CRC32();
    }

    @Override
    public int read() throws IOException {
        int b = -1;

        try {
            b = this.in.read();
            // bypass EOF
        } catch (EOFException e) {
            b = -1;
        }

        if (b != -1) {
            if (this.crc32 != null) this.crc32.update(b);
            if (this.signList != null) {
                for (int i = 0; i < this.signList.length; i++) {
                    this.signList[i].update((byte)b);
                }
            }
            if (this.hmac != null) this.hmac.update((byte)b);
        }
        return b;
    }
    /**
     * Keeps reading until len bytes arrive or the wrapped stream returns 0 or -1, so one call can
     * span several underlying reads. The hashes see only the bytes actually stored in b from off
     * to off + total. When nothing is read, including when len is 0, it returns -1.
     */
    @Override
    public int read(byte b[], int off, int len) throws IOException {
        int total = 0;

        while (total < len) {
            try {
                int ch = this.in.read(b, off + total, len - total);

                if (ch <= 0) break;

                total += ch;
                // bypass EOF
            } catch (EOFException e) {
                break;
            }
        }

        if (total <= 0) return -1;

        if (this.crc32 != null) this.crc32.update(b, off, total);
        if (this.signList != null) {
            for (int i = 0; i < this.signList.length; i++) {
                this.signList[i].update(b, off, total);
            }
        }
        if (this.hmac != null) this.hmac.update(b, off, total);
        return total;
    }

    @Override
    public int available() throws IOException {
        return this.in.available();
    }

    @Override
    public synchronized void mark(int readlimit) {
        this.in.mark(readlimit);
    }

    @Override
    public synchronized void reset() throws IOException {
        this.in.reset();
    }

    @Override
    public boolean markSupported() {
        return this.in.markSupported();
    }

    /**
     * Returns 0 when the stream was built without a CRC32.
     */
    public long getCRC32() {
        if (this.crc32 == null) return 0;
        return this.crc32.getValue();
    }

    /**
     * Each call copies the list into an array one element longer, so signatures are updated in the
     * order they were added.
     */
    public void addSignature(CertAuthMethod sig) {
        if (this.signList == null) {
            this.signList = new CertAuthMethod[1];
            this.signList[0] = sig;
        } else {
            CertAuthMethod[] method = new CertAuthMethod[this.signList.length + 1];
            System.arraycopy(this.signList, 0, method, 0, this.signList.length);
            method[this.signList.length] = sig;
            this.signList = method;
        }
    }
}
