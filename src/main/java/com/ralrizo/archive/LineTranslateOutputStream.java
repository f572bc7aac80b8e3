/*
 * Wraps an output stream and writes every CR, LF or CR LF line end as the line end of the chosen
 * style, or drops it. With detection on, written bytes first collect in an 8192-byte buffer. When
 * the buffer fills, or on close, ContentType decides whether the content is text, and translation
 * stays on only for text. The buffer and all later writes then pass through convert.
 */
package com.ralrizo.archive;

import java.io.IOException;

public class LineTranslateOutputStream extends java.io.OutputStream {

  // MAC text
  //  <cr> (13, 0x0D)

  // UNIX (and Linux) text
  // <lf> (10, 0x0A)

  protected java.io.OutputStream out;
  protected int translate = 0; // translate flags

  protected byte   []  lineEnd;
  protected byte[] cache;
  protected int    cacheLen;
  /**
   * Last byte seen by convert, kept across calls so that a CR ending one write and a LF starting
   * the next form one line end.
   */
  protected byte   lastChar;

  /**
   * Content type 2 turns translation off, and content type 0 asks for detection.
   */
  public LineTranslateOutputStream( java.io.OutputStream output, int translate, int contentType )
  {
    this( output,
          contentType == 2 ? 0 : translate,
          contentType == 0 );
  }

  public LineTranslateOutputStream( java.io.OutputStream output, int translate, boolean detect )
  {
    this.out = output;

    if( translate == 4 )
    {
      // use the platform default
      translate = LineTranslate.getDefault();
    }

    lineEnd = null;

    // Only modes 1, 2, 3 and 10 translate; any other mode writes bytes unchanged and skips
    // detection. Mode 10 leaves lineEnd null, so line ends are written as nothing.
    switch( translate )
    {
      case 1: // DOS
        lineEnd = new byte[]{ '\r', '\n' };
        break;

      case 2: // MAC
        lineEnd = new byte[]{ '\r' };
        break;

      case 3: // UNIX
        lineEnd = new byte[]{ '\n' };
        break;

      case 10: // line ends are dropped
        break;

      default:
        translate = 0;
        detect = false;
        break;
    }

    this.translate = translate;

    if( detect )
    {
      cache = new byte[8192];
      cacheLen = 0;
    }

  }

  public void write( int b ) throws IOException
  {
    write( new byte[]{ (byte)b }, 0, 1 );
  }

  public void write( byte[] b, int off, int len ) throws IOException
  {
    if( cache != null )
    {
      int fill = Math.min( len, cache.length - cacheLen );

      System.arraycopy( b, off, cache, cacheLen, fill );

      cacheLen += fill;

      // A partly filled buffer waits for more data or for close; the rest of the current array is
      // converted after the buffer.
      if( cacheLen != cache.length )
      {
        return;
      }

      off = off + fill;
      len = len - fill;

      ContentType contentType = new ContentType();

      contentType.detect( cache, 0, cacheLen );

      // only text content is translated
      if( contentType.getType() != 1 )
      {
        translate = 0;
      }

      convert( cache, 0, cacheLen );

      cache = null;
    }

    convert( b, off, len );

  }

  /**
   * A buffer that never filled is detected and flushed only here, so short output reaches the
   * wrapped stream only once close is called.
   */
  public void close() throws IOException
  {
    if( cache != null )
    {
      ContentType contentType = new ContentType();

      contentType.detect( cache, 0, cacheLen );

      if( contentType.getType() != 1 )
      {
        translate = 0;
      }

      convert( cache, 0, cacheLen );

      cache = null;
    }

    out.close();
  }

  /**
   * Runs of ordinary bytes are written as slices, and each line end is replaced by lineEnd. For
   * "a\r\nb" in UNIX mode: 'a' is written, the CR writes LF and sets outStart to 2, the LF is
   * skipped by moving outStart to 3, and 'b' is written at the end.
   */
  protected void convert( byte[] b, int off, int len ) throws IOException
  {

    if( translate == 0 )
    {
      out.write( b, off, len );
      return;
    }

    int count = 0;
    int outStart = 0;

    for( int i = 0; i < len; i++ )
    {
      byte c = b[ off + i ];

      if( lastChar == '\r' && c == '\n' )
      {
        // Ignore \n if the last character was a \r

        outStart++; // Skip \n
        // Cleared so that a second LF, as in CR LF LF, counts as its own line end.
        lastChar = 0;
      }
      else if( c == '\r' || c == '\n' )
      {
        // Change \r and \n to eol string

        lastChar = c;

        if( count > 0 )
        {
          out.write( b, outStart + off, count );

          count = 0;
        }

        if( lineEnd != null )
        {
          out.write( lineEnd );
        }

        outStart = i + 1;
      }
      else
      {
        lastChar = c;
        count++;
      }
    }

    if( count > 0 )
    {
      out.write( b, off + outStart, count );
    }
  }

}
