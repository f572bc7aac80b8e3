/*
 * Wraps an output stream, counts the bytes written and reports them to a ProgressListener in the
 * same pattern as the input side: begin once, progress at most every 16 KiB, and end once on
 * close. A listener answering 2 makes the write throw ArchiveException after the bytes have
 * already been passed on. With a null output stream, only the counting and the reports happen.
 */
package com.ralrizo.archive;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends OutputStream {
  static int REPORT_INTERVAL  = 16 * 1024;

  protected OutputStream      out;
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

  public ProgressOutputStream( OutputStream stream, ProgressListener listener,
    Archive archive, ArchiveEntry entry, int type, Object param,
    long maxSize )
  {
    this.out = stream;
    this.listener = listener;
    this.archive = archive;
    this.entry = entry;
    this.type = type;
    this.param = param;
    this.maxSize = maxSize;
    reportBegin = false;
    reportEnd = false;
  }

  @Override
  public void write( int b ) throws IOException
  {
    if( out != null )
    {
      out.write( b );
    }

    currentSize++;

    if( currentSize >= lastSize + REPORT_INTERVAL )
    {
      reportProgress();
    }
  }

  @Override
  public void write( byte[] b, int off, int len ) throws IOException
  {
    if( out != null )
    {
      out.write( b, off, len );
    }

    // Every block write reaches reportProgress, which reports begin on the first call and progress
    // only when 16 KiB have built up since lastSize.
    currentSize += len;
    reportProgress();
  }

  @Override
  public void close() throws IOException
  {
    // The wrapped stream is closed before the end report. Begin is sent first if no write reached
    // it, and the listener's return values are ignored here.
    if( out != null )
    {
      out.close();
    }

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
