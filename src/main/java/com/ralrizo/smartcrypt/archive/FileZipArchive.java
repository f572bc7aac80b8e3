/*
 * Reads an existing archive through the SDK ZipFile. open installs a password listener that asks
 * the KMS listener first and falls back to the caller's passwords by index, then opens the file.
 * getEntries builds its set once, under the instance lock, and caches it. Each SDK entry becomes a
 * ZipEntry that records whether it needs a password, whether its signature fails, its KMS asset
 * JSON and whether it has recipients, and each parent folder is added as a directory entry.
 * getAsset takes the first non-empty asset JSON from that set and resolves it through the
 * MetaClient.
 */
package com.ralrizo.smartcrypt.archive;

import com.ralrizo.archive.Archive;
import com.ralrizo.archive.ArchiveEntry;
import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.KeyStorePasswordListener;
import com.ralrizo.archive.PKSession;
import com.ralrizo.archive.SeekInputStream;
import com.ralrizo.archive.zip.KMSInfo;
import com.ralrizo.archive.zip.KMSPasswordListener;
import com.ralrizo.archive.zip.ZipArchiveEntry;
import com.ralrizo.archive.zip.ZipCertificate;
import com.ralrizo.archive.zip.ZipFile;
import com.ralrizo.archive.zip.ZipSignature;
import com.ralrizo.metaclient.Asset;
import com.ralrizo.metaclient.MetaClient;
import com.ralrizo.metaclient.MetaClientException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.io.ByteStreamsKt;

final class FileZipArchive implements ZipArchive {

	private final ZipFile zipFile;
	private final SmartcryptArchiveLogger logger;
	private final KMSPasswordListener passwordListener;
	private final MetaClient metaClient;

	/**
	 * Cached result of getEntries: null until the first call fills it, then returned as-is on
	 * every later call.
	 */
	private Set<ZipEntry> entries;

	FileZipArchive(
			final PKSession pkSession,
			final SmartcryptArchiveLogger logger,
			final MetaClient metaClient,
			final KeyStorePasswordListener keyStorePasswordListener,
			final KeyStore keyStore,
			final KMSPasswordListener passwordListener
	) {
		this.passwordListener = passwordListener;
		zipFile = new ZipFile(pkSession);
		this.metaClient = Objects.requireNonNull(metaClient, "MetaClient may not be null");
		this.logger = Objects.requireNonNull(logger, "Logger may not be null");
		// The key store is set on the ZipFile at construction, apart from the password listener
		// that open installs later.
		zipFile.setKeyStore(keyStore, keyStorePasswordListener);
	}

	/**
	 * The KMS bytes are decoded with the platform default charset; no KMS info gives an empty
	 * string, which getAsset treats as no asset.
	 */
	private static String getAssetJson(final ZipArchiveEntry entry) {
		final KMSInfo kmsInfo = entry.getKMSInfo();
		return (kmsInfo != null) ? new String(kmsInfo.data) : "";
	}

	@Override
	public boolean open(final String path, SeekInputStream seekInputStream, final List<String> passwords) throws IOException {
		// The listener captures the passwords list. Example: with two user passwords and no KMS
		// password, indexes 0 and 1 return those passwords and index 2 returns null.
		zipFile.setPasswordListener(new UnifiedKmsPasswordListener() {
			@Override
			public byte[] getKMSPassword(final Archive archive, final ArchiveEntry entry, final int entryIndex, final int passwordIndex, final KMSInfo kmsInfo) throws ArchiveException {
				byte[] kmsPass = passwordListener.getKMSPassword(archive, entry, entryIndex, passwordIndex, kmsInfo);

				// The size check makes an index past the list return null instead of throwing.
				if (kmsPass == null && passwordIndex < passwords.size()) {
					// Fall back to the user supplied password when no KMS password is available.
					return passwords.get(passwordIndex).getBytes(Charset.forName("ISO-8859-1"));
				}

				return kmsPass;
			}
		});

		return zipFile.open(path, seekInputStream);
	}

	@Override
	public boolean extractEntryTo(final ZipEntry zipEntry, final OutputStream outputStream) throws IOException {
		// The ZipEntry is matched to an SDK entry only by its path.
		ZipArchiveEntry zipArchiveEntry = zipFile.getEntry(zipEntry.getPath());

		try (InputStream inputStream = zipFile.getInputStream(zipArchiveEntry)) {
			// The whole stream is copied in 1024-byte chunks, and it is verified while it is still
			// open inside the try-with-resources.
			ByteStreamsKt.copyTo(inputStream, outputStream, 1024);
			return zipFile.verifyExtraction(inputStream, zipArchiveEntry);
		}
	}

	@Override
	public boolean isArchiveSignatureValid() {
		try {
			// A null entry asks for signatures over the whole archive. Any ArchiveException is
			// logged and gives false.
			return areSignaturesValid(zipFile.getSignatures(null));
		} catch (ArchiveException e) {
			logger.i(e, "Exception while trying to check archive signature");
		}
		return false;
	}

	/**
	 * getEntries calls this for every entry while it builds its set.
	 */
	public boolean isEntrySignatureValid(final ZipArchiveEntry entry) {
		try {
			return areSignaturesValid(zipFile.getSignatures(entry));
		} catch (ArchiveException e) {
			logger.i(e, "Exception while trying to check archive entry signature");
		}
		return false;
	}

	@Override
	public List<ZipCertificate> getEntrySignatureCertificates(final ZipEntry entry) {
		final ZipArchiveEntry zipArchiveEntry = zipFile.getEntry(entry.getPath());

		final ZipSignature[] signatures;
		try {
			signatures = zipFile.getSignatures(zipArchiveEntry);
		} catch (ArchiveException e) {
			throw new AssertionError("Only happens in really remote cases - realistically, never.", e);
		}
		// A null array means the entry is unsigned. Otherwise the list holds one certificate per
		// signature, in signature order.
		if (signatures == null) {
			return Collections.emptyList();
		}

		List<ZipCertificate> result = new ArrayList<>(signatures.length);
		for (ZipSignature sig : signatures) {
			result.add(sig.getCertificate());
		}
		return result;
	}

	@Override
	public synchronized Set<ZipEntry> getEntries() {
		// The set is built only on the first call, and synchronized keeps two threads from
		// building it at once. Parent folders shared by several entries collapse according to
		// ZipEntry equality.
		if (entries == null) {
			entries = new HashSet<>();
			for (Enumeration<? extends ZipArchiveEntry> entriesEnum = zipFile.entries(); entriesEnum.hasMoreElements(); ) {
				final ZipArchiveEntry zipArchiveEntry = entriesEnum.nextElement();

				// Each conversion probes decryption and signatures, so the first call touches
				// every entry in the archive.
				entries.add(convertZipArchiveEntryToZipEntry(zipArchiveEntry));
				entries.addAll(getParents(zipArchiveEntry));
			}
		}
		return entries;
	}

	@Override
	public boolean isFileNameEncrypted() {
		return zipFile.isFileNameEncrypted();
	}

	@Override
	public Asset getAsset() throws MetaClientException {
		// Set iteration order is unspecified, so the entry that supplies the asset is whichever
		// non-empty one comes first.
		for (ZipEntry zipEntry : getEntries()) {
			if (!zipEntry.getAssetJson().isEmpty()) {
				return metaClient.getAsset(zipEntry.getAssetJson(), false, false);
			}
		}
		// An archive with no asset JSON, including an empty one, gives the empty Asset.
		return Asset.Companion.empty();
	}

	@Override
	public void close() throws IOException {
		zipFile.close();
	}

	/**
	 * Unencrypted entries give false. Encrypted entries are probed by opening and closing a
	 * stream. Only an ArchiveException with code 6 gives true. Any other ArchiveException, a
	 * logged IOException or a successful open gives false.
	 */
	public boolean doesEntryNeedPassword(final ZipArchiveEntry zipEntry) {
		if (!zipEntry.isEncrypted()) {
			return false;
		}
		try {
			zipFile.getInputStream(zipEntry).close();
		} catch (ArchiveException e) {
			if (e.getCode() == 6) {
				return true;
			}
		} catch (IOException e) {
			logger.i(e, "Received an error while checking if password is needed.");
		}
		return false;
	}

	/**
	 * Every signature must have status 1 and a certificate that passes
	 * ZipCertificateUtil.isTrusted, and the first failure returns false. An empty array returns
	 * true.
	 */
	private boolean areSignaturesValid(final ZipSignature[] signatures) {
		if (signatures == null) {
			return true; // Not signed, treat as valid.
		}

		for (ZipSignature signature : signatures) {
			ZipCertificate cert = signature.getCertificate();
			if (signature.getStatus() != 1 || !ZipCertificateUtil.isTrusted(cert)) {
				return false;
			}
		}

		return true;
	}

	private ZipEntry convertZipArchiveEntryToZipEntry(final ZipArchiveEntry archiveEntry) {
		boolean passwordNeeded = doesEntryNeedPassword(archiveEntry);
		boolean isSignatureInvalid = !isEntrySignatureValid(archiveEntry);
		// An entry counts as key-auth encrypted only when recipient info exists with at least one
		// recipient.
		boolean isKeyAuthEncrypted = archiveEntry.getRecipientInfo() != null && archiveEntry.getRecipientInfo().getCount() > 0;

		String encryptMethodName = archiveEntry.getEncryptMethodName();
		// A null method name becomes empty, so ZipEntry always receives a string.
		if (encryptMethodName == null) {
			encryptMethodName = "";
		}

		return new ZipEntry(
				archiveEntry.getName(),
				archiveEntry.getSize(),
				archiveEntry.getModifiedDate(),
				archiveEntry.isDirectory(),
				passwordNeeded,
				isSignatureInvalid,
				getAssetJson(archiveEntry),
				encryptMethodName,
				isKeyAuthEncrypted);
	}

	/**
	 * Splits on the platform's File.separatorChar. Example with '/': for "a/b/c.txt" the first
	 * pass finds index 3 and adds "a/b/", leaving "a/b". The second pass finds index 1 and adds
	 * "a/", and the loop stops because 1 is not above 1. A name with no separator adds nothing.
	 */
	private Set<ZipEntry> getParents(final ZipArchiveEntry entry) {
		String path = entry.getName();
		final Set<ZipEntry> parents = new HashSet<>();

		// The trailing separator is stripped so a directory is not listed as its own parent. For
		// example, "a/b/" yields only "a/".
		if (path.endsWith(File.separator)) {
			path = path.substring(0, path.length() - 1);
		}

		int slashIndex;
		do {
			slashIndex = path.lastIndexOf(File.separatorChar);
			if (slashIndex > 0) {
				String parentString = path.substring(0, slashIndex + 1);
				parents.add(ZipEntry.createDirectory(parentString));

				path = parentString.substring(0, slashIndex);
			}
		} while (slashIndex > 1);

		return parents;
	}
}
