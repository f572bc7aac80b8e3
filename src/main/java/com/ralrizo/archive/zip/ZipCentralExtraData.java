package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.util.BufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class to Central Extra Data in a ZIP Archive.
 */
class ZipCentralExtraData implements Serializable
{

	/** List of extra data in the archive item. */
	private List<ZipExtraField> extra = new ArrayList<ZipExtraField>();

	/**
	 * Adds a field to the extra data.
	 *
	 * @param id
	 *            The field identifier.
	 * @param data
	 *            The struct of data.
	 */
	public void addExtraField( short id, byte[] data )
	{
		addExtraField( id, data, 0, data.length );
	}

	/**
	 * Adds a field to the extra data.
	 *
	 * @param id
	 *            The field identifier.
	 * @param data
	 *            The struct of data.
	 */
	public void addExtraField( short id, byte[] data, int offset, int length )
	{
		// Remove all extra data with the specified Id
		if ( extra == null )
		{
			extra = new ArrayList<ZipExtraField>();
		}
		else
		{
			Iterator<ZipExtraField> it = extra.iterator();
			while ( it.hasNext() )
			{
				if ( it.next().id == id )
					it.remove();
			}
		}
		// Add new extra data
		ZipExtraField field = new ZipExtraField( id, data, offset, length );
		extra.add( field );
	}

	/**
	 * Gets an extra data field.
	 *
	 * @param n
	 *            The index of the extra data field.
	 * @return ZipExtraField
	 */
	public ZipExtraField getExtraField( int n )
	{
		return extra.get( n );
	}

	/**
	 * Gets the number of extra data fields defined.
	 *
	 * @return int - The number of fields.
	 */
	public int getExtraFieldCount()
	{
		return ( extra != null ) ? extra.size() : 0;
	}

	/**
	 * Read the extra data from the archive.
	 *
	 * @param in
	 *            InputSteeam for the archive.
	 * @param total
	 *            Total number of bytes to be read.
	 */
	void read( InputStream in, int total )
		throws IOException
	{
		int size;
		byte[] data;
		int pos;
		int x;
		int id;

		// Read in the data

		data = new byte[total];
		size = in.read( data, 0, total );
		if ( size != total )
			throw new ArchiveException( "Unable to read all extra data" );

		// Count the number of extra data

		x = 0;
		pos = 0;
		while ( pos < total )
		{
			pos += 2;
			size = BufferUtil.load32( data, pos );
			pos += 4;
			pos += size;
			x++;
		}

		// Create extra fields

		extra = new ArrayList<ZipExtraField>( x );
		pos = 0;
		while ( pos < total )
		{
			id = BufferUtil.load16( data, pos );
			pos += 2;
			size = BufferUtil.load32( data, pos );
			pos += 4;
			extra.add( new ZipExtraField( (short) id, data, pos, size ) );
			pos += size;
		}
	}

	/**
	 * Gets the size required to write the local extra data.
	 *
	 * @return short - The size of the extra data.
	 */
	short getSize()
	{
		int size;

		size = 0;
		if ( extra != null )
		{
			for ( ZipExtraField x : extra )
			{
				size += x.getSize( ZipExtraField.SIZE_32 );
			}
		}

		return (short) size;
	}

	/**
	 * Saves the extra data to an output buffer.
	 *
	 * @param out
	 *            The output buffer to write the extra data.
	 * @param length
	 *            The maximum size of the output buffer.
	 */
	void save( byte[] out, int offset, int length )
		throws IOException
	{
		if ( extra != null )
		{
			for ( ZipExtraField x : extra )
			{
				BufferUtil.save16( out, offset, x.id );
				offset += 2;
				BufferUtil.save32( out, offset, x.data.length );
				offset += 4;
				System.arraycopy( x.data, 0, out, offset, x.data.length );
				offset += x.data.length;
			}
		}
	}

}
