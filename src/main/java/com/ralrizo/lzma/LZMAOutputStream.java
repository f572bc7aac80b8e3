package com.ralrizo.lzma;

import java.io.IOException;
import java.io.OutputStream;

import org.tukaani.xz.LZMA2Options;

/**
 * LZMA data as a ZIP entry (method 14) holds it: the 5 property bytes (lc/lp/pb byte and the
 * dictionary size), then the raw LZMA stream, with an end marker when asked for. The 4-byte ZIP
 * LZMA header is the caller's. The coding is done by org.tukaani.xz; it starts on the first write,
 * so the setters apply until then.
 */
public class LZMAOutputStream extends OutputStream {
  private OutputStream out;
  private org.tukaani.xz.LZMAOutputStream encoder;
  private int dictionarySize;
  private int numFastBytes;
  private int matchFinder;
  private boolean endMarker;
  private int lc;
  private int lp;
  private int pb;

  public LZMAOutputStream(OutputStream out) {
    this.out = out;
  }

  public void SetDictionarySize(int dictionarySize) {
    this.dictionarySize = dictionarySize;
  }

  public void SetNumFastBytes(int numFastBytes) {
    this.numFastBytes = numFastBytes;
  }

  /** 0 is the hash chain finder, 1 the binary tree one. */
  public void SetMatchFinder(int matchFinder) {
    this.matchFinder = matchFinder;
  }

  public void SetEndMarkerMode(boolean endMarker) {
    this.endMarker = endMarker;
  }

  public void SetLcLpPb(int lc, int lp, int pb) {
    this.lc = lc;
    this.lp = lp;
    this.pb = pb;
  }

  private void start() throws IOException {
    LZMA2Options options = new LZMA2Options();
    // The dictionary cannot be smaller than the library's minimum of 4096.
    int dictSize = Math.max(dictionarySize, LZMA2Options.DICT_SIZE_MIN);
    options.setDictSize(dictSize);
    options.setLcLp(lc, lp);
    options.setPb(pb);
    options.setMode(LZMA2Options.MODE_NORMAL);
    options.setNiceLen(numFastBytes);
    options.setMatchFinder(matchFinder == 1 ? LZMA2Options.MF_BT4 : LZMA2Options.MF_HC4);
    out.write((pb * 5 + lp) * 9 + lc);
    for (int i = 0; i < 4; i++)
      out.write(dictSize >>> (8 * i));
    encoder = new org.tukaani.xz.LZMAOutputStream(out, options, endMarker);
  }

  @Override public void write(int b) throws IOException {
    if (encoder == null)
      start();
    encoder.write(b);
  }

  @Override public void write(byte[] b, int off, int len) throws IOException {
    if (encoder == null)
      start();
    encoder.write(b, off, len);
  }

  /** Finishes the data and closes the wrapped stream. */
  @Override public void close() throws IOException {
    if (out == null)
      return;
    if (encoder == null)
      start();
    encoder.close();
    out = null;
  }
}
