/*
 * Decrypts entry data protected with the classic ZIP scheme. initialize must succeed before read,
 * because it is the only place key is set. read then passes the input through ZipCrypt.decrypt
 * with that key, in chunks of at most 1024 bytes.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.util.DateUtil;

import java.io.IOException;
import java.io.InputStream;

class ZipDecryptInputStream extends InputStream
{

	protected ZipArchiveEntry entry;
	protected InputStream in;
	protected byte[] buffer;
	/* Classic encryption information */
	protected byte[] header;
	protected int[] key;

	ZipDecryptInputStream( InputStream in, ZipArchiveEntry entry )
	{
		this.buffer = new byte[1024];
		this.in = in;
		this.entry = entry;
	}

	public boolean initialize( byte[] passwd ) throws IOException
	{
		byte[] buf;
		int size;
		byte test;

		// Read the classic encryption header

		if ( header == null )
		{
			// The 12-byte header is read once and kept encrypted, so initialize can be called
			// again with another password without rereading the stream.
			size = 12;
			buf = new byte[size];
			header = buf;
			size = in.read( buf );
			if ( size != 12 )
				throw new ArchiveException( "Error reading traditional encryption header" );
		}

		// Test the encryption key

		size = 3;
		int[] key_i;
		key_i = new int[size];
		ZipCrypt.reset( passwd, key_i );
		size = 12;
		buf = new byte[size];
		ZipCrypt.decrypt( header, 0, buf, 0, 12, key_i );
		// The last decrypted header byte is a check value; with general flag 0x08 set it is
		// compared to bits 8-15 of the DOS modify time, otherwise to the top byte of the CRC-32.
		if ( ( entry.generalFlags & 0x08 ) > 0 )
		{
			int temp = (int) ( DateUtil.javaToDosTime( entry.modifyTime ) >> 8 & 0x00FF );
			test = (byte) temp;
			if ( buf[11] != test )
				return false;
		}
		else
		{
			int temp1 = (int) ( entry.crc32 >> 24 & 0x00FF );
			test = (byte) temp1;
			if ( buf[11] != test )
				return false;
		}
		// Keys are copied into key only after the check passes, so a wrong password leaves any
		// earlier key in place.
		key = new int[3];
		System.arraycopy( key_i, 0, key, 0, key.length );

		return true;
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

		total = 0;
		while ( length > 0 )
		{
			// Each read is capped at the internal buffer size and decrypted straight into the
			// caller's array.
			x = ( length > this.buffer.length ) ? this.buffer.length : length;
			size = in.read( this.buffer, 0, x );
			if ( size <= 0 )
				break;

			ZipCrypt.decrypt( this.buffer, 0, buffer, offset, size, key );
			offset += size;
			length -= size;
			total += size;
		}

		length = ( total != 0 ) ? total : -1;

		return length;
	}

}
