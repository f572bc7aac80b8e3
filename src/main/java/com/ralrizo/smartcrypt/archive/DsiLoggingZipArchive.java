/*
 * Logs an extract audit event for each extraction from the wrapped archive. open records the
 * identifier so that events can name the archive. extractEntryTo writes the entry through a SHA-1
 * digest, catches ArchiveException so the failure can still be logged, gathers signer certificates
 * with their trust and any decryption details, logs the event, and then rethrows or returns the
 * result. All events from one instance share one taskId and carry increasing step numbers.
 */
package com.ralrizo.smartcrypt.archive;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.SeekInputStream;
import com.ralrizo.archive.zip.ZipCertificate;
import com.ralrizo.smartcrypt.dsi.AuditLog;
import com.ralrizo.smartcrypt.dsi.models.AccessType;
import com.ralrizo.smartcrypt.dsi.models.Decryption;
import com.ralrizo.smartcrypt.dsi.models.ExtractEvent;
import com.ralrizo.smartcrypt.dsi.models.Kms;
import com.ralrizo.smartcrypt.dsi.models.Status;
import com.ralrizo.smartcrypt.dsi.models.Trust;
import com.ralrizo.smartcrypt.dsi.models.UniqueId;
import com.ralrizo.smartcrypt.dsi.models.X509;

import java.io.IOException;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okio.ByteString;

public final class DsiLoggingZipArchive extends DelegatingZipArchive {

    private final AuditLog auditLog;
    private final UniqueId taskId;
    /**
     * This stays empty when open has not been called before an extraction.
     */
    private String archiveName;
    private int stepIdCounter;

    public DsiLoggingZipArchive(ZipArchive delegate, AuditLog auditLog) {
        super(delegate);
        taskId = UniqueId.Companion.newInstance();
        archiveName = "";
        this.auditLog = auditLog;
    }

    @Override
    public boolean open(String identifier, SeekInputStream input,
            List<String> keyTags) throws IOException {
        archiveName = identifier;
        return super.open(identifier, input, keyTags);
    }

    @Override
    public boolean extractEntryTo(ZipEntry entry, OutputStream output) throws IOException {
        MessageDigest digest;
        try {
            // SHA-1 is computed so the log can hold a hash of the extracted bytes.
            digest = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError("All JVMs have SHA1 support", e);
        }

        // Wrapping the caller's stream makes every byte the delegate writes update the digest on
        // its way through.
        DigestOutputStream digestOutputStream = new DigestOutputStream(output, digest);

        boolean result = false;
        ArchiveException error = null;
        String hash = "";
        Status status = Status.OK;
        try {
            result = super.extractEntryTo(entry, digestOutputStream);
            // The hash is taken only after a successful extraction; for example, SHA-1's 20 bytes
            // become 40 uppercase hex characters, and a failed extraction logs an empty hash.
            hash = ByteString.of(digestOutputStream.getMessageDigest().digest()).hex().toUpperCase(Locale.ENGLISH);
        } catch (ArchiveException e) {
            error = e;
            status = Status.Companion.forCode(e.getCode());
        }

        // The certificates are read through this object even after a failure, so the event lists
        // signers either way.
        List<ZipCertificate> certificates = getEntrySignatureCertificates(entry);
        List<X509> x509 = new ArrayList<>(certificates.size());
        for (ZipCertificate certificate : certificates) {
            x509.add(CertificateUtil.asLoggingType(certificate.getCertificate()).withTrust(Trust.Companion.fromCode(certificate.getTrust())));
        }

        String encryptionMethod = entry.getEncryptionMethod();
        Decryption decryption = null;
        // Each extraction is its own step, numbered from 1.
        stepIdCounter++;
        // Decryption details are logged only for entries with a non-empty encryption method.
        if (!encryptionMethod.isEmpty()) {
            String assetStr = entry.getAssetJson();
            // An empty asset string gives a null Kms; the access flags are needs-password, asset
            // present and certificate encryption.
            Kms kms = assetStr.isEmpty() ? null : Kms.Companion.createSmartcrypt(assetStr);
            AccessType access = AccessType.Companion.create(entry.getNeedsPassword(), !assetStr.isEmpty(), entry.getHasCertificateEncryption());
            decryption = Decryption.Companion.create(access, encryptionMethod, kms, null);
        }

        // The event carries the session, the per-archive taskId, this step number, the archive and
        // entry names, the hash, size, modification time, status, signers, the current time,
        // whether names are encrypted, the result and any decryption details.
        ExtractEvent event = ExtractEvent.Companion.create(auditLog.getSessionId(), taskId, stepIdCounter, archiveName, entry.getName(), hash,
                entry.getSize(), entry.getLastModified(), status, x509, System.currentTimeMillis(), isFileNameEncrypted(), result, decryption);
        auditLog.log(event);

        // The caught error is rethrown only after logging, so the failure is both recorded and
        // reported to the caller.
        if (error != null) {
            throw error;
        } else {
            return result;
        }
    }
}
