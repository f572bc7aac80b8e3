/*
 * Passes bytes to an optional inner stream while counting every byte written, so with a null inner
 * stream it only measures size. close flushes and ignores any IOException from that flush. It
 * closes the inner stream only when allowClose is true, and otherwise leaves it open for further
 * writes.
 */
package com.ralrizo.archive.zip;

import java.io.IOException;
import java.io.OutputStream;

class CountedOutputStream extends OutputStream {

    protected OutputStream out;
    protected long length;
    protected boolean allowClose = true;

    public CountedOutputStream(OutputStream out, boolean allowClose) {
        this.out = out;
        this.allowClose = allowClose;
        this.length = 0;
    }

    @Override
    public void write(int b) throws IOException {
        if (this.out != null) this.out.write(b);
        this.length++;
    }
    @Override
    public void write(byte b[], int off, int len) throws IOException {
        if (this.out != null) this.out.write(b, off, len);
        this.length += len;
    }

    @Override
    public void flush() throws IOException {
        if (this.out != null) this.out.flush();
    }

    @Override
    public void close() throws IOException {
        try {
            flush();
        } catch (IOException e) {
        }

        if (this.out != null && this.allowClose) {
            this.out.close();
        }
    }
    public long getLength() {
        return this.length;
    }
}
