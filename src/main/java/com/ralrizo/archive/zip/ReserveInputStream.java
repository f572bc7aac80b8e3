/*
 * Reads pass through a fixed reserve window and a 32768-byte cache. The reserve is filled first;
 * each read then hands out the oldest held bytes and refills the window from the cache, so the
 * newest reserve-length bytes stay behind. read(), skip and the array read all take this path.
 */
package com.ralrizo.archive.zip;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds back the last bytes of the underlying stream; they are
 * never returned by read and are available through getReserve.
 */
class ReserveInputStream extends FilterInputStream {
    /**
     * eos is set once the wrapped stream returns -1. reserveLen counts the bytes filled in
     * reserve, not its size, and cacheLen counts the bytes held in cache.
     */
    protected boolean eos = false;
    protected byte[] reserve;
    protected int reserveLen = 0;
    protected byte[] cache = new byte[32768];
    protected int cacheLen = 0;

    ReserveInputStream(InputStream in, int reserveLen) {
        super(in);

        if (reserveLen < 1) {
            throw new IllegalArgumentException("Reserve must be greater than 1");
        }

        this.reserve = new byte[reserveLen];
    }

    private byte[] singleByte = new byte[1];

    @Override
    public int read() throws IOException {
        if (read(singleByte, 0, singleByte.length) == -1) return -1;
        return singleByte[0] & 0xFF;
    }


    @Override
    public int read(byte b[], int off, int len) throws IOException {
        int total = 0;
        int size;
        int ch;

        // The window must be full before anything is returned. If the stream ends first, -1 comes
        // back and the bytes already read stay in the reserve for getReserve.
        while (this.reserveLen != this.reserve.length) {
            ch = this.in.read(this.reserve, this.reserveLen, this.reserve.length - this.reserveLen);
            if (ch == -1) {
                this.eos = true;
                return -1;
            }

            this.reserveLen += ch;
        }

        while (len > 0) {
            if (!this.eos && this.cacheLen < this.cache.length) {
                ch = this.in.read(this.cache, this.cacheLen, this.cache.length - this.cacheLen);

                if (ch == -1) {
                    this.eos = true;

                } else {
                    this.cacheLen += ch;
                }
            }

            size = Math.min(this.cacheLen, len);
            if (size == 0) break;

            // For example, with a 4-byte reserve, 10 cached bytes and len 100: all 4 reserve bytes
            // go out, then cache[0..5], and cache[6..9] becomes the new reserve. That returns 10
            // bytes and leaves cacheLen at 0.
            if (size > this.reserveLen) {
                System.arraycopy(this.reserve, 0, b, off, this.reserve.length);

                off += this.reserve.length;
                len -= this.reserve.length;
                total += this.reserve.length;

                size -= this.reserveLen;
                System.arraycopy(this.cache, 0, b, off, size);

                off += size;
                len -= size;
                total += size;

                System.arraycopy(this.cache, size, this.reserve, 0, this.reserve.length);
                this.cacheLen -= size + this.reserve.length;
                if (this.cacheLen > 0) {
                    System.arraycopy(this.cache, size + this.reserve.length, this.cache, 0, this.cacheLen);
                }
            } else {
                // With the same 4-byte reserve and 3 cached bytes: reserve[0..2] go out,
                // reserve[3] shifts to the front, and cache[0..2] fill the rest of the window.
                System.arraycopy(this.reserve, 0, b, off, size);
                off += size;
                len -= size;
                total += size;

                System.arraycopy(this.reserve, size, this.reserve, 0, this.reserve.length - size);
                System.arraycopy(this.cache, 0, this.reserve, this.reserve.length - size, size);
                this.cacheLen -= size;

                System.arraycopy(this.cache, size, this.cache, 0, this.cacheLen);
            }
        }

        // A len of 0, or an empty cache after the stream has ended, returns -1.
        return total != 0 ? total : -1;
    }

    @Override
    public long skip(long len) throws IOException {
        byte b[] = new byte[4096];
        int ch;
        long total = 0;

        while (len > 0) {
            ch = read(b, 0, (int)Math.min(len, b.length));
            if (ch == -1) break;

            total += ch;
            len -= ch;
        }

        return total;
    }

    /**
     * Returns a copy of the bytes currently in the window, or null if nothing has been read into
     * it. The stream's final bytes are certain to be there only once read has returned -1.
     */
    public byte[] getReserve() {
        byte[] reserve;

        if (this.reserveLen == 0) return null;

        reserve = new byte[this.reserveLen];
        System.arraycopy(this.reserve, 0, reserve, 0, this.reserveLen);

        return reserve;
    }
}
