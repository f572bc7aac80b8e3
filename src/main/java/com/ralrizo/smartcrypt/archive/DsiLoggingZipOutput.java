/*
 * Logs a compress audit event for each entry written to the wrapped ZIP output.
 * configureCompression must come first: it builds a base event from the configuration and the
 * policy, covering signing certificate, contingency keys, password or asset encryption and policy
 * id, and only then configures the delegate. Each addEntry hashes the input as the delegate reads
 * it, then logs a copy of the base event filled in with step number, path, hash, size and times.
 * Step numbers start at 1 and grow only with entries that were added successfully.
 */
package com.ralrizo.smartcrypt.archive;

import com.ralrizo.archive.zip.ZipArchiveEntry;
import com.ralrizo.metaclient.MetaClient;
import com.ralrizo.metaclient.MetaClientException;
import com.ralrizo.smartcrypt.archive.internal.PolicyUtil;
import com.ralrizo.smartcrypt.archive.policy.EncryptionPolicy;
import com.ralrizo.smartcrypt.archive.policy.Policy;
import com.ralrizo.smartcrypt.dsi.AuditLog;
import com.ralrizo.smartcrypt.dsi.models.AccessType;
import com.ralrizo.smartcrypt.dsi.models.CompressEvent;
import com.ralrizo.smartcrypt.dsi.models.Encryption;
import com.ralrizo.smartcrypt.dsi.models.Kms;
import com.ralrizo.smartcrypt.dsi.models.Status;
import com.ralrizo.smartcrypt.dsi.models.UniqueId;
import com.ralrizo.smartcrypt.dsi.models.UserEncryption;
import com.ralrizo.smartcrypt.dsi.models.X509;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okio.ByteString;

final class DsiLoggingZipOutput extends DelegatingZipOutput {
    private final Policy policy;
    private final MetaClient metaClient;
    private final KeyStore privateKeys;
    private final AuditLog auditLog;
    /**
     * This stays null until configureCompression runs, which addEntry checks first.
     */
    CompressEvent event;
    private int stepIdCounter = 1;

    DsiLoggingZipOutput(ZipOutput delegate, AuditLog auditLog, Policy policy, MetaClient metaClient,
            KeyStore privateKeys) {
        super(delegate);
        this.auditLog = auditLog;
        this.policy = policy;
        this.metaClient = metaClient;
        this.privateKeys = privateKeys;
    }

    @Override public void configureCompression(CompressionConfiguration info) throws MetaClientException {
        SigningInfo signingInfo = info.getSigningInfo();
        // The signing certificate list holds the single certificate for the configured alias, or
        // is null when no signing info is given.
        List<X509> signingCerts = signingInfo != null
                ? Collections.singletonList(CertificateUtil.asLoggingType(getCertificate(signingInfo.getAlias())))
                : null;

        List<X509Certificate> contingencyKeys = PolicyUtil.x509ContingencyKeys(policy);
        List<X509> contingencyKeysList = new ArrayList<>(contingencyKeys.size());
        for (X509Certificate c : contingencyKeys) {
            contingencyKeysList.add(CertificateUtil.asLoggingType(c));
        }
        // An empty password or asset URN means that kind of encryption is not used.
        boolean usesPassword = !info.getPassword().isEmpty();
        boolean usesAsset = !info.getAssetUrn().isEmpty();
        String assetJson = "";
        Kms asset = null;
        if (usesAsset) {
            // A MetaClientException from this lookup leaves the method before
            // super.configureCompression, so the delegate is left unconfigured.
            assetJson = metaClient.getArchiveEncryptionInfo(info.getAssetUrn(), info.getPassword()).getJson();
            asset = Kms.Companion.createSmartcrypt(assetJson);
        }
        // Encryption details are logged only when a password or an asset is used, and they flag
        // contingency keys whenever the policy supplies any.
        Encryption e = (usesPassword || usesAsset)
                ? Encryption.Companion.create(AccessType.Companion.create(usesPassword, usesAsset, !contingencyKeys.isEmpty()),
                ZipArchiveEntry.getEncryptName(policy.getEncryptionPolicy().getEncryptionAlgorithm(), 0), asset, contingencyKeysList)
                : null;
        // The user encryption part records whether a password was set and holds the asset JSON,
        // which is empty when no asset is used.
        UserEncryption u = (usesPassword || usesAsset)
                ? UserEncryption.Companion.create(!info.getPassword().isEmpty(), assetJson, null)
                : null;
        EncryptionPolicy libPolicy = policy.getEncryptionPolicy();
        // Only the policy's id is carried into the logged policy.
        com.ralrizo.smartcrypt.dsi.models.Policy p = new com.ralrizo.smartcrypt.dsi.models.Policy(libPolicy.getId());
        // Each configuration gets a fresh UniqueId, and the base event starts with an OK status.
        event = CompressEvent.Companion.createBaseEvent(auditLog.getSessionId(), UniqueId.Companion.newInstance(), info.getArchiveName(),
            Status.OK,
            signingCerts, e, u, p, contingencyKeysList);
        // The delegate is configured last, after the base event is in place.
        super.configureCompression(info);
    }

    @Override public ZipArchiveEntry addEntry(String path, InputStream inputStream) throws IOException {
        if (event == null) {
            throw new IllegalStateException("Cannot add an entry until compression has been configured.");
        }

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError("All JVMs have SHA1", e);
        }
        ZipArchiveEntry result;
        // Try-with-resources closes the digest stream, which closes the caller's input stream too.
        try (DigestInputStream digestInputStream = new DigestInputStream(inputStream, digest)) {
            result = super.addEntry(path, digestInputStream);
            // The hash covers only the bytes the delegate actually read from the stream.
            digest = digestInputStream.getMessageDigest();
            CompressEvent evt = event.withStepIdAndItemAndItemIdAndSizeAndTimestampAndModified(stepIdCounter, path,
                    ByteString.of(digest.digest()).hex().toUpperCase(Locale.ENGLISH),
                    result.getSize(), System.currentTimeMillis(), result.getModifiedDate());
            auditLog.log(evt);
            // The counter advances only after a logged success; if the delegate throws, nothing is
            // logged and the number is used again for the next entry.
            stepIdCounter++;
        }
        return result;
    }

    /**
     * This returns null for a missing or non-X.509 certificate, and wraps KeyStoreException in an
     * unchecked exception.
     */
    private X509Certificate getCertificate(String alias) {
        try {
            Certificate certificate = privateKeys.getCertificate(alias);
            return certificate instanceof X509Certificate ? (X509Certificate) certificate : null;
        } catch (KeyStoreException e) {
            throw new RuntimeException(e);
        }
    }
}
