package com.ralrizo.lzma;

import com.ralrizo.util.BufferUtil;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads LZMA data as a ZIP entry holds it, after the caller has taken the 4-byte ZIP LZMA header:
 * the 5 property bytes, then the raw stream. size is the uncompressed size, or -1 when only the end
 * marker tells the end. The decoding is done by org.tukaani.xz.
 */
public class LZMAInputStream extends InputStream {
  private final org.tukaani.xz.LZMAInputStream decoder;

  public LZMAInputStream(InputStream in, long size) throws IOException {
    byte[] props = new byte[5];
    for (int n = 0; n < props.length;) {
      int r = in.read(props, n, props.length - n);
      if (r < 0)
        throw new IOException("Unable to read LZMA properties");
      n += r;
    }
    decoder = new org.tukaani.xz.LZMAInputStream(in, size, props[0], BufferUtil.load32(props, 1));
    // With a known size the data may or may not end with an end marker.
    if (size >= 0)
      decoder.enableRelaxedEndCondition();
  }

  @Override public int read() throws IOException {
    return decoder.read();
  }

  @Override public int read(byte[] b, int off, int len) throws IOException {
    return decoder.read(b, off, len);
  }

  @Override public void close() throws IOException {
    decoder.close();
  }
}
