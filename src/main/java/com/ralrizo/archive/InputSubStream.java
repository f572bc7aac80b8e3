package com.ralrizo.archive;

import java.io.IOException;
import java.io.InputStream;

/**
 * The input sub stream class that limits reads to a maximum.
 */
public class InputSubStream extends InputStream {

    /** The input stream. */
    protected InputStream input;

    /** The current byte position. */
    protected long current;

    /** The byte maximum. */
    protected long max;

    /** The mark position. */
    protected long markPosition;

    /**
     * Construct a sub stream with a maximum.
     * 
     * @param in
     *            The input stream
     * @param max
     *            The maximum amount
     */
    public InputSubStream(InputStream in, long max) {
        // The limit counts from this point. Bytes already read from in before construction do not
        // count.
        input = in;
        this.max = max;
        current = 0L;
    }

    /**
     * Read a single byte.
     * 
     * @return The data byte or -1 if no data is left
     * @see java.io.InputStream#read()
     */
    @Override
    public int read() throws IOException {
        // At the limit, end of stream is reported without touching the underlying stream.
        if (current >= max) {
            // No more data
            return -1;
        }

        int nRet = input.read();

        if (nRet != -1) {
            current++;
        }

        return nRet;
    }

    /**
     * Read bytes into an array.
     * 
     * @param b
     *            The array.
     * @param off
     *            The offset
     * @param len
     *            The array length
     * @return The number of bytes read or -1 if no data is left
     * @see java.io.InputStream#read(byte[], int, int)
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (current >= max) {
            // No more data
            return -1;
        }

        // Clamp to the bytes left. With max 100 and current 90, a request for 50 reads at most 10.
        // The cast cannot overflow, since remBytes is then below len.
        long remBytes = (max - current);

        if (len > remBytes) {
            len = (int) remBytes;
        }

        int total = 0;

        // Loops until len bytes arrive, so short reads from the underlying stream are merged into
        // one result.
        while (total < len) {
            int rl = input.read(b, off + total, len - total);

            if (rl <= 0) {
                // Failed or no data left
                break;
            }

            total += rl;

            current += rl;
        }

        // Also returns -1 when len is 0 or the underlying stream ends before giving any byte.
        return (total > 0) ? total : -1;
    }

    /**
     * Skip n bytes.
     * 
     * @param n
     *            The number of bytes.
     * @return The number of bytes skipped or -1 if no data is left
     * @see java.io.InputStream#skip(long)
     */
    @Override
    public long skip(long n) throws IOException {
        if (current >= max) {
            return -1L;
        }

        long remBytes = (max - current);

        if (n > remBytes) {
            n = remBytes;
        }

        // n is clamped to the bytes left, so a skip never passes the limit.
        long r = input.skip(n);

        current += r;

        return r;
    }

    /**
     * Get the number of bytes left.
     * 
     * @return The number of bytes available
     * @see java.io.InputStream#available()
     */
    @Override
    public int available() throws IOException {
        if (input == null) {
            return 0;
        }

        int avail = input.available();

        long remBytes = (max - current);

        // Never reports more than the bytes left before the limit.
        return (avail > remBytes) ? (int) remBytes : avail;
    }

    /**
     * Close the input stream.
     * 
     * @see java.io.InputStream#close()
     */
    @Override
    public void close() throws IOException {
        input.close();
    }

    /**
     * Mark the current position in the input stream.
     * 
     * @param readlimit
     *            The maximum limit of bytes that can be read before the mark
     *            position becomes invalid
     * @see java.io.InputStream#mark(int)
     */
    @Override
    public void mark(int readlimit) {
        if (input.markSupported()) {
            // The position is saved along with the mark, so reset restores the count as well as
            // the stream. Without mark support, both mark and reset do nothing.
            markPosition = current;
            input.mark(readlimit);
        }
    }

    /**
     * Repositions this stream to the position at the time the mark method
     * was last called on this input stream.
     * 
     * @see java.io.InputStream#reset()
     */
    @Override
    public void reset() throws IOException {
        if (input.markSupported()) {
            current = markPosition;
            input.reset();
        }
    }

    /**
     * Tests if this input stream supports the mark and reset methods.
     * 
     * @see java.io.InputStream#markSupported()
     */
    @Override
    public boolean markSupported() {
        return input.markSupported();
    }

    /**
     * Set a new byte maximum limit.
     * 
     * @param max
     *            The new maximum
     */
    public void setLimit(long max) {
        // A new max at or below current makes later reads return -1 at once.
        this.max = max;
    }
}
