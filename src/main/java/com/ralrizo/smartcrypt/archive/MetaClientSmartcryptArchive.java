/*
 * Builds archive readers, writers and the user's policy from MetaClient data. getPolicy, when
 * logged in, parses the "Satellite Policy" item into encryption settings and keeps the contingency
 * keys whose ids that policy lists. newZipOutput stacks policy applying over audit logging over
 * the SDK writer. newZipArchive wraps a FileZipArchive in audit logging. Both get a fresh
 * PKSession built from an entitlement value, with caStore as its trusted key store.
 */
package com.ralrizo.smartcrypt.archive;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.KeyStorePasswordListener;
import com.ralrizo.archive.PKSession;
import com.ralrizo.metaclient.MetaClient;
import com.ralrizo.metaclient.MetaClientException;
import com.ralrizo.metaclient.TeamData;
import com.ralrizo.smartcrypt.archive.policy.ContingencyKey;
import com.ralrizo.smartcrypt.archive.policy.EncryptionPolicyInformation;
import com.ralrizo.smartcrypt.archive.policy.EncryptionPolicyJsonAdapter;
import com.ralrizo.smartcrypt.archive.policy.Policy;
import com.ralrizo.smartcrypt.dsi.AuditLog;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class MetaClientSmartcryptArchive implements SmartcryptArchive {

	private final KeyStore privateKeys;
	private final KeyStore caStore;
	private final SmartcryptArchiveLogger logger;
	private final AuditLog auditLog;
	private final MetaClient metaClient;
	private final Moshi moshi;

	public MetaClientSmartcryptArchive(
			final MetaClient client,
			final AuditLog auditLog,
			final Moshi moshi,
			final SmartcryptArchiveLogger logger,
			final KeyStore privateKeys,
			final KeyStore caStore
	) {
		this.metaClient = Objects.requireNonNull(client, "MetaClient may not be null");
		this.logger = Objects.requireNonNull(logger, "SmartcryptArchiveLogger may not be null");
		this.privateKeys = Objects.requireNonNull(privateKeys, "Private key KeyStore may not be null");
		this.caStore = Objects.requireNonNull(caStore, "CA KeyStore may not be null");
		this.auditLog = Objects.requireNonNull(auditLog, "Audit Log may not be null");

		// A new Moshi is built from the given one plus the policy adapter, so the caller's
		// instance is unchanged.
		Moshi.Builder moshiBuilder = moshi.newBuilder();
		moshiBuilder.add(new EncryptionPolicyJsonAdapter());
		this.moshi = moshiBuilder.build();
	}

	/**
	 * The first seven characters of the item name are dropped to get the key id. The value is
	 * parsed only when the policy lists that id; otherwise the method returns null.
	 */
	private ContingencyKey parseContingencyKey(final TeamData contingencyInfo, final EncryptionPolicyInformation policy) {
		String keyId = contingencyInfo.name.substring(7);

		if (policy.getContingencyKeyIds().contains(keyId)) {
			return ContingencyKey.parse(moshi, logger, contingencyInfo.value);
		} else {
			return null;
		}
	}

	@Override
	public Policy getPolicy() throws MetaClientException {
		// A logged-out user gets the empty policy without a call to getSatellitePolicyForUser.
		if (!metaClient.isLoggedIn()) {
			return Policy.Companion.empty();
		}

		TeamData[] items = metaClient.getSatellitePolicyForUser();

		EncryptionPolicyInformation policy = null;
		List<TeamData> contingencyInfos = new ArrayList<>();
		// Contingency items are only collected here because the policy item may appear after them.
		// If several policy items exist, the last one wins.
		for (TeamData item : items) {
			if ("Satellite Policy".equals(item.kind)) {
				JsonAdapter<EncryptionPolicyInformation> adapter = moshi.adapter(EncryptionPolicyInformation.class);
				try {
					policy = adapter.fromJson(item.value).withId(item.id);
				} catch (IOException e) {
					throw new AssertionError("Won't get an IO error when reading from a string", e);
				}
			} else if ("Satellite Policy Contingency".equals(item.kind)) {
				contingencyInfos.add(item);
			}
		}

		// The empty fallback lets the contingency id check run even when no policy item arrived.
		if (policy == null) {
			policy = EncryptionPolicyInformation.empty();
		}
		List<ContingencyKey> contingencyKeys = new ArrayList<>();
		for (TeamData contingencyInfo : contingencyInfos) {
			ContingencyKey key = parseContingencyKey(contingencyInfo, policy);
			if (key != null) {
				contingencyKeys.add(key);
			}
		}

		// The sync interval comes from the MetaClient, not from the parsed policy.
		return new Policy(contingencyKeys, metaClient.getSyncInterval(), policy.getEncryptionPolicy());
	}

	public MetaClientPasswordListener newMetaClientPasswordListener() {
		return new MetaClientPasswordListener(metaClient, logger);
	}

	@Override
	public ZipOutput newZipOutput(final OutputStream outputStream) throws MetaClientException, ArchiveException {
		// The policy is fetched again on every call.
		Policy policy = getPolicy();

		ZipOutput sdkZipOutput = new SdkZipOutput(getSession(), metaClient, outputStream, privateKeys);
		ZipOutput dsiLoggingZipOutput = new DsiLoggingZipOutput(sdkZipOutput, auditLog, policy, metaClient, privateKeys);
		// Calls go first to the policy layer, then to the audit-logging layer, and last to the SDK
		// writer.
		ZipOutput policyZipOutput = new PolicyApplyingZipOutput(dsiLoggingZipOutput, policy);

		return policyZipOutput;
	}

	@Override
	public ZipArchive newZipArchive(final KeyStorePasswordListener keyStorePasswordListener) throws ArchiveException {
		ZipArchive zipArchive = new FileZipArchive(
				getSession(),
				logger,
				metaClient,
				keyStorePasswordListener,
				privateKeys,
				newMetaClientPasswordListener()
		);
		zipArchive = new DsiLoggingZipArchive(zipArchive, auditLog);
		return zipArchive;
	}

	/**
	 * Creates a new session on every call; nothing is cached.
	 */
	private PKSession getSession() throws ArchiveException {
		String asln = metaClient.getEntitlementValue(
				"Archive SDK License",
				"ARCHIVE_SDK_LICENSE_PLACEHOLDER"
		);
		PKSession pkSession = new PKSession(asln);
		pkSession.setTrustedKeyStore(caStore);
		return pkSession;
	}
}
