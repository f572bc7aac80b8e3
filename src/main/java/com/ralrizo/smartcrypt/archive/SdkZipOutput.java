/*
 * Writes a new archive through the SDK output stream. configureCompression first sets an optional
 * signing certificate and then the password. When an asset URN is present, the password is
 * replaced by one obtained from the MetaClient, and the returned JSON is attached as KMS info.
 * addEntry writes each named stream as an entry.
 */
package com.ralrizo.smartcrypt.archive;

import com.ralrizo.archive.PKSession;
import com.ralrizo.archive.zip.KMSInfo;
import com.ralrizo.archive.zip.ZipArchiveEntry;
import com.ralrizo.archive.zip.ZipArchiveOutputStream;
import com.ralrizo.metaclient.EncryptionInfo;
import com.ralrizo.metaclient.MetaClient;
import com.ralrizo.metaclient.MetaClientException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

final class SdkZipOutput implements ZipOutput {

	private final MetaClient metaClient;
	private final KeyStore privateKeys;
	private final ZipArchiveOutputStream target;

	SdkZipOutput(
			final PKSession session,
			final MetaClient metaClient,
			final OutputStream target,
			final KeyStore privateKeys
	) {
		this.metaClient = metaClient;
		this.privateKeys = privateKeys;
		this.target = new ZipArchiveOutputStream(session, target, 4);
	}

	@Override
	public void configureCompression(final CompressionConfiguration configuration) throws MetaClientException {

		SigningInfo signingInfo = configuration.getSigningInfo();
		if (signingInfo != null) {
			try {
				target.setSignatureCert(privateKeys, signingInfo.getAlias(), signingInfo.getPassword().toCharArray());
			} catch (CertificateException | KeyStoreException | UnrecoverableKeyException | NoSuchAlgorithmException e) {
				throw new AssertionError("We've already checked/guarded against all conditions that would cause these exceptions", e);
			}
		}

		KMSInfo kmsInfo = null;
		// The configured password is first sent as the role list, and then, when an asset is
		// present, replaced by the returned password.
		String roleList = configuration.getPassword();
		String assetJson = configuration.getAssetUrn();
		if (!assetJson.isEmpty()) {
			final EncryptionInfo encryptionInfo = metaClient.getArchiveEncryptionInfo(assetJson, roleList);
			kmsInfo = new KMSInfo();
			kmsInfo.data = encryptionInfo.getJson().getBytes(Charset.forName("UTF8"));
			roleList = encryptionInfo.getPassword();
		}

		// An empty final value sets neither a password nor the KMS info.
		if (!roleList.isEmpty()) {
			target.setPassword(roleList.getBytes(Charset.forName("ISO-8859-1")), kmsInfo);
		}
	}

	@Override
	public ZipArchiveEntry addEntry(final String entryName, final InputStream inputStream) throws IOException {
		ZipArchiveEntry smEntry = target.createArchiveEntry(null, entryName);
		target.addEntry(smEntry, inputStream);
		return smEntry;
	}

	@Override
	public ZipArchiveOutputStream getZipArchiveOutput() {
		return target;
	}

	@Override
	public void close() throws IOException {
		// Closes the SDK stream that wraps the target given to the constructor.
		target.close();
	}
}
