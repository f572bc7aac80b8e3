package com.ralrizo.archive.zip;

import com.ralrizo.archive.SeekInputStream;
import com.ralrizo.util.BufferUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Class to hold the data of the central directory end header.
 */
class ZipCentralEnd implements Serializable
{

	/** Archive Comment containing arbitrary data. */
	String comment;
	/** Signature hash of the archive digests. */
	byte[] hash;

	int currentSegment = 0;
	long currentItemCount = 0;
	long totalItemCount = 0;
	long directoryOffset = 0;
	int directorySegment = 0;
	long directorySize = 0;

	short versionCreatedBy = 0; 		// 2 bytes
	short versionToExtract = 0; 		// 2 bytes
	short compressMethod = 0; 			// 2 bytes
	long compressSize = 0;				// 8 bytes
	long normalSize = 0; 				// 8 bytes
	short encryptMethod = 0; 			// 2 bytes
	short encryptFlags = 0; 			// 2 bytes
	short encryptLength = 0; 			// 2 bytes
	short hashAlg = 1; 					// 2 bytes

	/**
	 * Constructor for ZipCentralEnd object.
	 */
	public ZipCentralEnd()
	{
	}

	/**
	 * Load a central directory end header from an archive.
	 *
	 * @param in
	 *            SeekInputStream for the archive.
	 * @return boolean - true if the header is loaded successfully, or false if no valid header is found.
	 */
	boolean load( SeekInputStream in )
		throws IOException
	{
		int size;
		long backSize;
		int pos;
		byte[] data;
		int len;
		long recordOffset;

		// Load the Zip Signature Header

		size = 65557;
		backSize = in.length();
		if ( backSize <= 65557 )
			size = (int) backSize;
		data = new byte[size];
		in.seek( backSize - size );
		in.readFully( data );
		pos = BufferUtil.findLastSignature32( data, size, 0x06054B50 );
		if ( pos == -1 )
			return false;
		currentSegment = BufferUtil.load16_int( data, pos + 4 );
		directorySegment = BufferUtil.load16_int( data, pos + 6 );
		currentItemCount = BufferUtil.load16_int( data, pos + 8 );
		totalItemCount = BufferUtil.load16_int( data, pos + 10 );
		directorySize = BufferUtil.load32_long( data, pos + 12 );
		directoryOffset = BufferUtil.load32_long( data, pos + 16 );
		len = BufferUtil.load16_int( data, pos + 20 );
		if ( len > 0 )
			comment = new String( data, pos + 22, len, "ISO-8859-1" );

		// Test for Zip64 end record(s)

		if ( pos >= 20 )
		{
			pos -= 20;
			size = BufferUtil.load32( data, pos );
			if ( size == 0x07064B50 )
			{
				// Disk number of the Zip64 end record (not used)
				BufferUtil.load32( data, pos + 4 );
				recordOffset = BufferUtil.load64( data, pos + 8 );
				if ( recordOffset < 0 || recordOffset > in.length() - 12 )
					return false;
				in.seek( recordOffset );
				data = new byte[12];
				in.readFully( data );
				size = BufferUtil.load32( data, 0 );
				if ( size != 0x06064B50 )
					return false;
				backSize = BufferUtil.load64( data, 4 );
				if ( backSize < 44 || backSize > in.length() - recordOffset - 12 )
					return false;
				size = (int) backSize;
				data = new byte[size];
				in.readFully( data );
				pos = 0;
				versionCreatedBy = BufferUtil.load16( data, pos );
				pos += 2;
				versionToExtract = BufferUtil.load16( data, pos );
				pos += 2;
				currentSegment = BufferUtil.load32( data, pos );
				pos += 4;
				directorySegment = BufferUtil.load32( data, pos );
				pos += 4;
				currentItemCount = BufferUtil.load64( data, pos );
				pos += 8;
				totalItemCount = BufferUtil.load64( data, pos );
				pos += 8;
				directorySize = BufferUtil.load64( data, pos );
				pos += 8;
				directoryOffset = BufferUtil.load64( data, pos );
				pos += 8;
				if ( pos + 28 <= size && versionToExtract >= 62 )
				{
					compressMethod = BufferUtil.load16( data, pos );
					pos += 2;
					compressSize = BufferUtil.load64( data, pos );
					pos += 8;
					normalSize = BufferUtil.load64( data, pos );
					pos += 8;
					encryptMethod = BufferUtil.load16( data, pos );
					pos += 2;
					encryptLength = BufferUtil.load16( data, pos );
					pos += 2;
					encryptFlags = BufferUtil.load16( data, pos );
					pos += 2;
					hashAlg = BufferUtil.load16( data, pos );
					pos += 2;
					len = BufferUtil.load16_int( data, pos );
					pos += 2;
					if ( len > 0 && len <= size - pos )
					{
						hash = new byte[len];
						System.arraycopy( data, pos, hash, 0, len );
						pos += len;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Write the central directory end header.
	 *
	 * @param out
	 *            The OutputStream to write the data.
	 * @param endOffset
	 *            Offset written to the Zip64 end locator.
	 */
	void write( OutputStream out, long endOffset )
		throws IOException
	{
		byte[] data;
		byte[] commentB;
		int size;
		boolean psk;
		boolean zip64;
		int extra;
		int pos;

		// Compute data size

		commentB = null;
		size = 0;
		if ( comment != null )
		{
			commentB = comment.getBytes( "ISO-8859-1" );
			size = commentB.length;
		}
		size += 22;
		psk = ( compressMethod != 0 || encryptMethod != 0 );
		zip64 = ( currentSegment > 0xFFFF || currentItemCount > 0xFFFF || directorySize > 0xFFFFFFFFL || directorySegment > 0xFFFF || directoryOffset > 0xFFFFFFFFL );
		versionCreatedBy = 0x41; // Zip Version 6.5
		extra = 0;
		if ( zip64 || psk )
		{
			versionToExtract = (short) 45; // Zip Version 4.5
			extra = 76;
		}
		if ( psk )
		{
			versionToExtract = (short) 62; // Zip Version 6.2
			extra += 28;
		}
		size += extra;
		data = new byte[size];

		// Write data

		pos = 0;
		if ( extra > 0 )
			pos += write64( data, 0, extra, endOffset );
		pos += write32( data, pos, commentB );
		out.write( data, 0, size );
	}

	/**
	 * Write the header into the buffer.
	 *
	 * @param data
	 *            Header data buffer.
	 * @param pos
	 *            Initial write position.
	 * @param commentB
	 *            Comment data.
	 * @return int - Number of bytes written.
	 */
	int write32( byte[] data, int pos, byte[] commentB )
	{
		int pos_o;
		int len;

		pos_o = pos;

		// Set the signature
		BufferUtil.save32( data, pos, 0x06054B50 );
		pos += 4;

		// Set the central directory end information
		BufferUtil.save16( data, pos, currentSegment > 0xFFFF ? 0xFFFF : currentSegment );
		pos += 2;
		BufferUtil.save16( data, pos, directorySegment > 0xFFFF ? 0xFFFF : directorySegment );
		pos += 2;
		BufferUtil.save16( data, pos, currentItemCount > 0xFFFF ? 0xFFFF : (int) currentItemCount );
		pos += 2;
		BufferUtil.save16( data, pos, totalItemCount > 0xFFFF ? 0xFFFF : (int) totalItemCount );
		pos += 2;
		BufferUtil.save32( data, pos, directorySize > 0xFFFFFFFFL ? 0xFFFFFFFF : (int) directorySize );
		pos += 4;
		BufferUtil.save32( data, pos, directoryOffset > 0xFFFFFFFFL ? 0xFFFFFFFF : (int) directoryOffset );
		pos += 4;
		len = 0;
		if ( commentB != null )
			len = commentB.length;
		BufferUtil.save16( data, pos, len );
		pos += 2;
		if ( len > 0 )
		{
			System.arraycopy( commentB, 0, data, pos, len );
			pos += len;
		}

		return pos - pos_o;
	}

	/**
	 * Write the header into the buffer.
	 *
	 * @param data
	 *            Header data buffer.
	 * @param pos
	 *            Initial write position.
	 * @param length
	 *            Length of data size.
	 * @param offset
	 *            Central directory end offset.
	 * @return int - Number of bytes written.
	 */
	int write64( byte[] data, int pos, int length, long offset )
	{
		int pos_o;

		pos_o = pos;

		// Set the signature
		BufferUtil.save32( data, pos, 0x06064B50 );
		pos += 4;

		// Set the size
		BufferUtil.save64( data, pos, length - 4 - 8 - 20 );
		pos += 8;

		// Set the central directory end information
		BufferUtil.save16( data, pos, versionCreatedBy );
		pos += 2;
		BufferUtil.save16( data, pos, versionToExtract );
		pos += 2;
		BufferUtil.save32( data, pos, currentSegment );
		pos += 4;
		BufferUtil.save32( data, pos, directorySegment );
		pos += 4;
		BufferUtil.save64( data, pos, currentItemCount );
		pos += 8;
		BufferUtil.save64( data, pos, totalItemCount );
		pos += 8;
		BufferUtil.save64( data, pos, directorySize );
		pos += 8;
		BufferUtil.save64( data, pos, directoryOffset );
		pos += 8;
		if ( compressMethod != 0 || encryptMethod != 0 )
		{
			BufferUtil.save16( data, pos, compressMethod );
			pos += 2;
			BufferUtil.save64( data, pos, compressSize );
			pos += 8;
			BufferUtil.save64( data, pos, normalSize );
			pos += 8;
			BufferUtil.save16( data, pos, encryptMethod );
			pos += 2;
			BufferUtil.save16( data, pos, encryptLength );
			pos += 2;
			BufferUtil.save16( data, pos, encryptFlags );
			pos += 2;
			BufferUtil.save16( data, pos, hashAlg );
			pos += 2;
			BufferUtil.save16( data, pos, 0 );
			pos += 2;
		}

		// Set the signature
		BufferUtil.save32( data, pos, 0x07064B50 );
		pos += 4;

		// Set the central directory end information
		BufferUtil.save32( data, pos, currentSegment );
		pos += 4;
		BufferUtil.save64( data, pos, offset );
		pos += 8;
		BufferUtil.save32( data, pos, currentSegment + 1 );
		pos += 4;

		return pos - pos_o;
	}

}
