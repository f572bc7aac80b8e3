/*
 * Contract for writing a new archive: compression settings, entries added by name from input
 * streams, and access to the underlying SDK output. Implementations wrap one another.
 */
package com.ralrizo.smartcrypt.archive;

import com.ralrizo.archive.zip.ZipArchiveEntry;
import com.ralrizo.archive.zip.ZipArchiveOutput;
import com.ralrizo.metaclient.MetaClientException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface ZipOutput extends Closeable {

	void configureCompression(final CompressionConfiguration compressionConfiguration) throws MetaClientException;

	/**
	 * Returns the SDK entry created for the name.
	 */
	ZipArchiveEntry addEntry(final String name, final InputStream inputStream) throws IOException;

	ZipArchiveOutput getZipArchiveOutput();
}
