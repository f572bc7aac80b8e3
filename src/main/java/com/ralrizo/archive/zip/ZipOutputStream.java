/*
 * Passes every write straight to the wrapped stream while counting bytes in offset, so callers can
 * read the running position. addOffset adds bytes that did not pass through write, and segment
 * stays 0 here.
 */
package com.ralrizo.archive.zip;

import java.io.IOException;
import java.io.OutputStream;

class ZipOutputStream
  extends OutputStream {
    protected OutputStream out;
    protected long offset;
    protected int segment;
    
    public ZipOutputStream(OutputStream out) {
        this.out = out;
        offset = 0;
        segment = 0;
    }

    public void close()
      throws IOException {
        out.close();
    }

    public void flush()
      throws IOException {
        out.flush();
    }

    public void write(int b)
      throws IOException {
        out.write (b);
        // One byte per call, matching the array write, which adds len.
        offset++;
    }

    public void write(byte[] data, int off, int len)
      throws IOException {
        out.write (data, off, len);
        offset += len;
    }
    
    public void setAtomic (boolean atomic) {
    }
    
    public void addOffset (long count) {
        offset += count;
    }
    
    public long getOffset() {
        return(offset);
    }
    
    public int getSegment() {
        return(segment);
    }
}
