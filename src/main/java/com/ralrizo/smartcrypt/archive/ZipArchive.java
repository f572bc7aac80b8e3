package com.ralrizo.smartcrypt.archive;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.SeekInputStream;
import com.ralrizo.archive.zip.ZipCertificate;
import com.ralrizo.metaclient.Asset;
import com.ralrizo.metaclient.MetaClientException;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;

/**
 * Read side of an archive. In FileZipArchive, open installs the password lookup that later reads
 * depend on, so open comes before any other call. Unsigned content counts as valid, and
 * getEntrySignatureCertificates returns an empty list for it.
 */
public interface ZipArchive extends Closeable {

	/**
	 * Open an archive with the provided user passwords.
	 * @param zipFileDescriptor - A way to read the zip file bytes.
	 * @param seekInputStream - A way to seek through the file
	 * @param passwords - a List user passwords used for archive entry decryption.
	 * @return true if archive opened correctly.
	 * @throws IOException - if error occured while reading.
	 */
	boolean open(final String zipFileDescriptor, SeekInputStream seekInputStream, List<String> passwords) throws IOException;

	/**
	 * Write the input of the file specified by @param zipEntry to the output stream.
	 * @param zipEntry - the entry of the file within the archive.
	 * @param outputStream - stream to write the contents.
	 * @return true if a copy/extraction was successful.
	 * @throws IOException if I/O error occured.
	 */
	boolean extractEntryTo(final ZipEntry zipEntry, final OutputStream outputStream) throws IOException, ArchiveException;

	/**
	 * Check to see if the signatures of this archive are valid and trusted.
	 * @return true if all signatures are valid.
	 */
	boolean isArchiveSignatureValid();

	/**
	 * Retrieves the X509 Certificates used for the entry signature.
	 *
	 * @param zipEntry to be checked for signature certificates
	 *
	 * @return list of certificates. If empty, the entry isn't signed.
	 */
	List<ZipCertificate> getEntrySignatureCertificates(final ZipEntry zipEntry);

	/**
	 * A list of all the entries in this archive.
	 * Parent folders are included as their own directory entries.
	 *
	 * @return all entries in this archive.
	 */
	Set<ZipEntry> getEntries();

	/**
	 * Determine if file names are encrypted in this archive.
	 *
	 * @return true if encrypted.
	 */
	boolean isFileNameEncrypted();

	/**
	 * Gets the metadata of the archive.
	 * If there is no Asset attached to the Archive, it will default to Asset.empty() of metaClient.
	 *
	 * @return Asset object of the archive.
	 */
	Asset getAsset() throws MetaClientException;
}
