/*
 * Turns a stream of length-prefixed records into one continuous byte stream, adding a record
 * terminator chosen in the constructor after each record's payload. read(byte[],int,int) switches
 * between a payload phase, tracked by recordLen and recordPos, and a terminator phase, tracked by
 * recEndPos, so either phase can span several calls; read() reads one byte through it.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.LineTranslate;
import com.ralrizo.util.BufferUtil;

import java.io.IOException;
import java.io.InputStream;

class ZipDataWordInputStream extends InputStream
{
	protected InputStream in;
	protected byte[] recEnd = null;
	/**
	 * Index of the next terminator byte to emit, so a terminator split across calls resumes where
	 * it stopped.
	 */
	protected byte recEndPos;
	protected int recordLen;
	protected int recordPos;
	protected boolean recordEnd = false;
	protected boolean eos = false;

	public ZipDataWordInputStream( InputStream in, int wordType )
	{
		this.in = in;

		// Type 4 selects the default line translation
		if ( wordType == 4 )
			wordType = LineTranslate.getDefault();

		// Values not listed here leave recEnd null, so records are joined with nothing between
		// them.
		switch ( wordType )
		{
		case ( 0 ): // Async (no Word type)
			recEnd = null;
			break;
		case ( 1 ): // Standard
			recEnd = new byte[] { 0x0D, 0x0A }; // \r\n
			break;
		case ( 2 ): // Standard
			recEnd = new byte[] { 0x0D }; // \r * Standard Mac-line end
			break;
		case ( 3 ): // Standard
			recEnd = new byte[] { 0x0A }; // \n * Standard UNIX-line end
			break;
		case ( 5 ): // EBCDIC
			recEnd = new byte[] { 0x15 }; // EBCDIC NL (21 or 0x15)
			break;
		case ( 6 ): // EBCDIC
			recEnd = new byte[] { 0x25 }; // Unix variant (37 or 0x25)
			break;
		case ( 7 ): // EBCDIC
			recEnd = new byte[] { 0x0D, 0x25 }; // 0D 25
			break;
		case ( 8 ): // EBCDIC
			recEnd = new byte[] { 0x25, 0x0D }; // 25 0D
			break;
		case ( 9 ): // EBCDIC
			recEnd = new byte[] { 0x0D, 0x15 }; // 0D 15
			break;
		default:
			recEnd = null;
		}
	}

	@Override
	public int read() throws IOException
	{
		byte[] buffer;
		int size;

		buffer = new byte[1];
		size = read( buffer, 0, 1 );
		if ( size <= 0 )
			return -1;

		return 0x00FF & buffer[0];
	}

	@Override
	public int read( byte[] buffer, int offset, int length ) throws IOException
	{
		int size;
		int total;
		int x;
		byte[] record;

		total = 0;

		while ( length > 0 && !eos )
		{
			if ( !recordEnd )
			{
				// A zero recordLen means a new record starts; its length is the next 4 bytes, read
				// in a loop because one read may return fewer.
				if ( recordLen == 0 )
				{
					record = new byte[4];
					for ( x = 0; x != 4; x += size )
					{
						size = in.read( record, x, 4 - x );
						if ( size == -1 )
						{
							eos = true;
							break;
						}
					}
					recordLen = BufferUtil.load32( record, 0 );
					recordPos = 0;
				}

				// Copies no more than the caller asked for or than is left of the record; e.g.
				// length 10 with recordLen 3 copies 3, and the terminator follows in the same
				// call.
				x = Math.min( length, recordLen - recordPos );
				while ( x > 0 )
				{
					size = in.read( buffer, offset, x );
					if ( size == -1 )
					{
						eos = true;
						break;
					}

					offset += size;
					length -= size;
					total += size;
					recordPos += size;
					x -= size;
				}
				if ( recordLen == recordPos )
					recordEnd = true;
			}
			else if ( recEnd == null )
			{
				// The end of the record contained no word separator
				recordLen = 0;
				recordPos = 0;
				recordEnd = false;
			}
			else
			{
				// With wordType 3 and a 3-byte record "abc", this phase appends 0x0A to give
				// "abc\n", then resets so the next length prefix is read.
				x = Math.min( length, recEnd.length - recEndPos );
				if ( x > 0 )
				{
					System.arraycopy( recEnd, recEndPos, buffer, offset, x );

					offset += x;
					length -= x;
					total += x;
					recEndPos += x;
					if ( recEndPos == recEnd.length )
					{
						recEndPos = 0;
						recordLen = 0;
						recordPos = 0;
						recordEnd = false;
					}
				}
			}
		}

		// -1 is returned only when no bytes were copied, so a short final read still reports its
		// data.
		length = ( total != 0 ) ? total : -1;

		return length;
	}
}
