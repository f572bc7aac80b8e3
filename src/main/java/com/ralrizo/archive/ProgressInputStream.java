/*
 * Wraps an input stream, counts the bytes read and reports them to a ProgressListener. Begin is
 * reported once with the expected size, progress at most once per 16 KiB read, and end once on
 * close. Reaching end of stream calls close, so the end report is sent even if the caller never
 * closes the stream. A listener that answers 2 to begin or progress makes the read throw
 * ArchiveException.
 */
package com.ralrizo.archive;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {
  static int REPORT_INTERVAL = 16 * 1024;

  protected InputStream       in;
  protected ProgressListener  listener;
  protected Archive           archive;
  protected ArchiveEntry      entry;
  protected int               type;
  protected Object            param;
  protected long              maxSize;
  protected long              currentSize;
  protected long              lastSize;
  protected boolean           reportBegin;
  protected boolean           reportEnd;
  /**
   * The wrapped stream is closed only when this is set; the progress reports on close are sent
   * either way.
   */
  protected boolean           allowClose  = false;

  public ProgressInputStream( InputStream stream, ProgressListener listener,
    Archive archive, ArchiveEntry entry, int type, Object param,
    long maxSize, boolean allowClose )
  {
    this.in = stream;
    this.listener = listener;
    this.archive = archive;
    this.entry = entry;
    this.type = type;
    this.param = param;
    this.maxSize = maxSize;
    this.allowClose = allowClose;
    reportBegin = false;
    reportEnd = false;
    lastSize = 0;
  }

  @Override
  public int read() throws IOException
  {
    int result = in.read();

    if( result == -1 )
    {
      close();
    }
    else if( ++currentSize >= lastSize + REPORT_INTERVAL )
    {
      reportProgress();
    }

    return result;
  }

  @Override
  public int read( byte[] b, int off, int len ) throws IOException
  {
    int result = in.read( b, off, len );

    if( result == -1 )
    {
      close();
    }
    else
    {
      currentSize += result;
      // Called after every block read. Begin fires on the first call, and progress only once 16
      // KiB have passed since the last report; reads of 10000 and then 10000 bytes report progress
      // once, at 20000, and set lastSize to 20000.
      reportProgress();
    }

    return result;
  }

  @Override
  public int available() throws IOException
  {
    return in.available();
  }

  @Override
  public void close() throws IOException
  {
    // Begin is sent here if no read reached it, so the listener sees begin before end. The flags
    // keep repeated closes from reporting twice.
    if( listener != null )
    {
      if( !reportBegin )
      {
        reportBegin = true;

        listener.onProgressBegin( archive, entry, type, param, maxSize );
      }

      if( !reportEnd )
      {
        reportEnd = true;

        listener.onProgressEnd( archive, entry, type, param, 0 );
      }
    }

    if( allowClose )
    {
      in.close();
    }
  }

  @Override
  public synchronized void mark( int readlimit )
  {
    in.mark( readlimit );
  }

  @Override
  public synchronized void reset() throws IOException
  {
    in.reset();
  }

  @Override
  public boolean markSupported()
  {
    return in.markSupported();
  }


  void reportProgress() throws ArchiveException
  {
    if( listener != null )
    {
      if( !reportBegin )
      {
        reportBegin = true;

        // 2 means abort
        if( listener.onProgressBegin
              ( archive, entry, type, param, maxSize ) == 2 )
        {
          throw new ArchiveException();
        }
      }

      if( currentSize >= lastSize + REPORT_INTERVAL )
      {
        if( listener.onProgress
              ( archive, entry, type, param, currentSize, maxSize ) == 2 )
        {
          throw new ArchiveException();
        }

        lastSize = currentSize;
      }
    }
  }
}
