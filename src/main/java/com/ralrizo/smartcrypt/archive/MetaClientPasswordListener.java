/*
 * Answers archive password requests by passing the entry's KMS metadata, decoded as UTF-8, to the
 * MetaClient and returning the password as UTF-8 bytes. No KMS info, an empty password and any
 * MetaClientException all give null. Error code 12 is logged at info level with the metadata, and
 * other errors at error level with the stack trace.
 */
package com.ralrizo.smartcrypt.archive;

import com.ralrizo.archive.Archive;
import com.ralrizo.archive.ArchiveEntry;
import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.zip.KMSInfo;
import com.ralrizo.metaclient.MetaClient;
import com.ralrizo.metaclient.MetaClientException;

import java.nio.charset.Charset;
import java.util.Objects;

public final class MetaClientPasswordListener extends UnifiedKmsPasswordListener {

	private final MetaClient metaClient;
	private final SmartcryptArchiveLogger logger;

	public MetaClientPasswordListener(final MetaClient metaClient, final SmartcryptArchiveLogger logger) {
		this.metaClient = Objects.requireNonNull(metaClient, "MetaClient may not be null");
		this.logger = Objects.requireNonNull(logger, "Logger may not be null");
	}

	@Override
	public byte[] getKMSPassword(final Archive archive, final ArchiveEntry entry, final int entryIndex, final int passwordIndex, final KMSInfo kmsInfo) throws ArchiveException {
		if (kmsInfo != null) {
			Charset utf8 = Charset.forName("UTF8");
			String kmsMetadataJson = new String(kmsInfo.data, utf8);
			String password;
			try {
				password = metaClient.getArchiveDecryptionPassword(kmsMetadataJson, false);
				// Returning null rather than empty bytes lets the listener built in
				// FileZipArchive.open fall back to a user password.
				if (password.isEmpty()) {
					return null;
				}

				return password.getBytes(utf8);
			} catch (MetaClientException e) {
				// Unable to get Decryption Password
				if (e.getErrorCode() == 12) {
					logger.i("User doesn't have access: %s", kmsMetadataJson);
				} else {
					logger.e(e, "Error while trying to get archive password.");
				}
			}
		}

		return null;
	}
}
