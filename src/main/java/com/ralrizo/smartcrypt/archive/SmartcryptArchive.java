package com.ralrizo.smartcrypt.archive;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.KeyStorePasswordListener;
import com.ralrizo.metaclient.MetaClientException;
import com.ralrizo.smartcrypt.archive.policy.Policy;

import java.io.OutputStream;

/**
 * Creates writers and readers that share the same MetaClient session and key stores.
 */
public interface SmartcryptArchive {

	/**
	 * Gets the local encryption and signing policy for this user.
	 * <p>
	 * If the user is not logged in, or the user doesn't have a local policy, returns a policy with no configured
	 * settings, as well as no contingency keys.
	 */
	Policy getPolicy() throws MetaClientException;

	/**
	 * Retrieves a new ZipOutput object that can be used to add entries to a new Zip
	 * archive.
	 */
	ZipOutput newZipOutput(OutputStream outputStream) throws MetaClientException, ArchiveException;

	/**
	 * Retrieves a ZipArchive object that can be used to read an archive already created.
	 */
	ZipArchive newZipArchive(KeyStorePasswordListener keyStorePasswordListener) throws ArchiveException;
}
