package com.ralrizo.archive.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides additional fields needed for defining a ZipArchiveEntry
 * to be added to an archive.
 * 
 */
class ZipArchiveEntryUpdate extends ZipArchiveEntry {

	// If these are non-null then specify the uncompressed
	// data source.
	protected InputStream stream;
	protected File file;

	/**
	 * Returns the uncompressed data stream.
	 * If the {@code file} is specified then this method
	 * will create a new {@code FileInputStream}.
	 * 
	 * Returns null if neither a file or stream are set.
	 * 
	 * @return the uncompressed data stream.
	 */
	InputStream getStream() throws IOException {
		InputStream input;
		
		if (file != null)
			input = new FileInputStream(file);
		else
			input = stream == null ? null : stream;
		
		return input;
	}
}
