/*
 * Wraps an input stream and rewrites CR, LF and CR LF line ends into one chosen style as bytes are
 * read. When detection is on, the first read buffers up to 8192 bytes and runs ContentType over
 * them, and translation is turned off unless the content is text. Buffered bytes are served before
 * the wrapped stream is read again. The previous byte and a pending LF are kept between reads so
 * that a CR LF pair counts as one line end.
 */
package com.ralrizo.archive;

import java.io.IOException;

public class LineTranslateInputStream extends java.io.InputStream {

  // MAC text
  //  <cr> (13, 0x0D)

  // UNIX (and Linux) text
  // <lf> (10, 0x0A)

  protected int translate         = 0; // translate flags
  protected java.io.InputStream in;
  protected boolean            detect;

  /**
   * Previous byte returned before mapping; a LF that follows a CR is dropped as part of the same
   * line end.
   */
  private int     lastChar   = -1;
  /**
   * Set after a DOS line end returns CR, so that the next read returns LF without consuming input.
   */
  protected boolean endDOSLine = false;

  protected byte[] cache    = null;
  protected int    cachePos = 0;
  protected int    cacheLen = 0;

  protected boolean eos = false;

  public LineTranslateInputStream( java.io.InputStream input, int translate )
  {
    this( input, translate, true );
  }

  public LineTranslateInputStream( java.io.InputStream input, int translate, boolean detect )
  {
    in = input;

    // Mode 4 becomes the platform default and modes 5 to 9 turn translation off; other values are
    // kept as given.
    switch( translate )
    {
      case 4:
        // use the platform default
        translate = LineTranslate.getDefault();
        break;

      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        translate = 0;
        break;
    }

    this.translate = translate;
    this.detect = detect;
  }

  public int read() throws IOException
  {
    int c;

    if( detect )
    {
      detect = false;

      cache = new byte[8192];
      cacheLen = 0;
      cachePos = 0;

      // Loops because one read may return fewer bytes than asked; it stops on a full buffer or at
      // end of stream.
      while( cacheLen < cache.length )
      {
        int result = in.read( cache, cacheLen, cache.length - cacheLen );

        if( result == -1 )
        {
          eos = true;
          break;
        }

        cacheLen += result;
      }

      ContentType contentType = new ContentType( cacheLen );

      contentType.detect( cache, 0, cacheLen );

      // only text content is translated
      if( contentType.getType() != 1 )
      {
        translate = 0;
      }
    }

    if( endDOSLine )
    {
      endDOSLine = false;
      return '\n';
    }

    if( cachePos < cacheLen )
    {
      c = cache[ cachePos++ ] & 0xff;
    }
    else
    {
      if( eos )
      {
        return -1;
      }

      c = in.read();

      if( c == -1 )
      {
        eos = true;

        return -1;
      }
    }

    if( translate == 0 )
    {
      return c;
    }

    // For "a\r\nb" in UNIX mode, the CR returns LF; on the next call this LF is skipped and 'b' is
    // returned instead.
    if( lastChar == '\r' && c == '\n' )
    {
      if( cachePos < cacheLen )
      {
        c = cache[ cachePos++ ] & 0xff;
      }
      else
      {
        c = in.read();

        if( c == -1 )
        {
          eos = true;

          return -1;
        }
      }
    }

    lastChar = c;

    if( c == '\r' || c == '\n' )
    {
      switch( translate )
      {
        case 2: // MAC
          return '\r';
        case 3: // UNIX
          return '\n';
        case 1: // DOS
          endDOSLine = true;
          return '\r';
      }
    }

    return c;
  }

  /**
   * Once translation is off and the detection buffer is drained, reads go straight to the wrapped
   * stream. Otherwise bytes come one at a time through read(), so mapping and pending LFs still
   * apply.
   */
  public int read( byte[] b, int off, int len ) throws IOException
  {
    if( translate == 0 && cachePos == cacheLen )
    {
      return in.read( b, off, len );
    }

    for( int i = 0; i < len; i++ )
    {
      int c = read();

      if( c == -1 )
      {
        return i == 0 ? -1 : i;
      }

      b[ off + i ] = (byte)c;
    }

    return len;
  }

  public int available() throws IOException
  {
    return in.available();
  }

  public void close() throws IOException
  {
    in.close();
  }
}
