/*
 * Writes through to an optional output stream while updating a CRC32 (on by default), each added
 * CertAuthMethod, an HMAC when one is set, a ContentType detector, and a byte count. With a null
 * output stream it still hashes and counts, so it can measure content that is not stored. The
 * getters report on all bytes written so far.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.CRC32;
import com.ralrizo.archive.ContentType;
import com.ralrizo.archive.HashMac;
import com.ralrizo.archive.PKSession;

import java.io.IOException;
import java.io.OutputStream;

class HashOutputStream extends OutputStream {
    protected OutputStream out;
    protected CRC32 crc32;
    protected HashMac hmac;
    protected ContentType contentType;
    protected long length;
    protected CertAuthMethod[] signList;

    public HashOutputStream(PKSession session, OutputStream out) {
        this(session, out, true);
    }
    public HashOutputStream(PKSession session, OutputStream out, boolean createCrc32) {
        this.out = out;

        if (createCrc32) this.crc32 = new CRC32();
        this.contentType = new ContentType();
        this.length = 0;
    }

    @Override
    public void write(int b) throws IOException {
        // The count goes up before the write, so it includes a byte whose write then throws.
        this.length++;

        if (this.out != null) this.out.write(b);
        if (this.crc32 != null) this.crc32.update(b);
        if (this.signList != null) {
            for (int i = 0; i < this.signList.length; i++) {
                this.signList[i].update((byte)b);
            }
        }
        if (this.hmac != null) this.hmac.update((byte)b);

        this.contentType.detect((byte)b);
    }

    @Override
    public void write(byte b[], int off, int len) throws IOException {
        this.length += len;

        if (this.out != null) this.out.write(b, off, len);
        if (this.crc32 != null) this.crc32.update(b, off, len);
        if (this.signList != null) {
            for (int i = 0; i < this.signList.length; i++) {
                this.signList[i].update(b, off, len);
            }
        }
        if (this.hmac != null) this.hmac.update(b, off, len);
        this.contentType.detect(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        if (this.out != null) this.out.flush();
    }

    @Override
    public void close() throws IOException {
        if (this.out != null) {
            this.out.close();
        }
    }

    /**
     * Returns the result of ContentType's detection over every byte written so far.
     */
    public int getContentType() {
        return this.contentType.getType();
    }

    public long getCRC32() {
        return this.crc32.getValue();
    }

    public long getLength() {
        return this.length;
    }

    /**
     * Each call copies the list into a new array one element longer; a signature added mid-stream
     * sees only later bytes.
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
