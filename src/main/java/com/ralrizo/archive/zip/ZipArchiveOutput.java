package com.ralrizo.archive.zip;

import com.ralrizo.archive.Archive;

import java.security.cert.X509Certificate;

/**
 * Compressed archive writer.
 */
public interface ZipArchiveOutput extends Archive {
	
	/**
	 * Set the encryption algorithm for the ZIP encryption.
	 * @param algorithm the algorithm to use
	 */
	public void setCryptAlgorithm(int algorithm);
	
	/**
	 * Adds a certificate recipient for the ZIP encryption.
	 * This method can be called multiple times to add multiple certificate recipients.
	 * @param certificate a valid X509Certificate
	 */
	public void addRecipient(X509Certificate certificate);

	/**
	 * Sets the hash algorithm for the signatures.
	 * @param algorithm the algorithm to use
	 */
	public void setSignatureHashAlgorithm(int algorithm);
}
