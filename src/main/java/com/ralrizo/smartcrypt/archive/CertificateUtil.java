/*
 * Pulls display fields out of X.509 certificates and turns a certificate into the X509 record used
 * for logging. Subject attributes are found with regular expressions on the distinguished-name
 * string. The logging record holds SHA-1 hashes of the encoded certificate and of its public key,
 * both as uppercase hex.
 */
package com.ralrizo.smartcrypt.archive;

import com.ralrizo.smartcrypt.dsi.models.X509;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.ByteString;

public final class CertificateUtil {

    private static final Pattern ePattern;
    private static final Pattern cnPattern;

    static {
        // Each pattern captures the text after the first match of its attribute, up to the next
        // comma or the end of the string; for example, "CN=Ann, O=X" gives "Ann".
        ePattern = Pattern.compile("E=([^,]*)");
        cnPattern = Pattern.compile("CN=([^,]*)");
    }

    public static String getE(X509Certificate cert) {
        String dn = cert.getSubjectDN().getName();
        Matcher matcher = ePattern.matcher(dn);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            // An empty string, not null, means the attribute was not found.
            return "";
        }
    }

    public static String getDisplayName(X509Certificate cert) {
        String name = getCNFromDNString(cert.getSubjectDN().getName());
        // When the subject has no CN, the issuer's full X.500 name is used instead.
        if (name.isEmpty()) {
            name = cert.getIssuerX500Principal().getName();
        }
        return name;
    }

    public static X509 asLoggingType(X509Certificate certificate) {
        String fingerprint = "";
        // If encoding fails, the fingerprint stays empty and the record is still built.
        try {
            fingerprint = ByteString.of(certificate.getEncoded()).sha1().hex().toUpperCase(Locale.ENGLISH);
        } catch (CertificateEncodingException e) {
        }
        // The public key hash has no such fallback, so every exception thrown here goes to the
        // caller.
        String pubKeyHash = ByteString.of(certificate.getPublicKey().getEncoded()).sha1().hex().toUpperCase(Locale.ENGLISH);

        // The validity dates are passed as epoch milliseconds, and the sixth argument is left
        // null.
        return new X509(
                pubKeyHash,
                certificate.getIssuerDN().getName(),
                getDisplayName(certificate),
                certificate.getSerialNumber().toString(),
                fingerprint,
                null,
                certificate.getNotBefore().getTime(),
                certificate.getNotAfter().getTime()
        );
    }

    public static String getCNFromDNString(String dname) {
        Matcher matcher = cnPattern.matcher(dname);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return "";
        }
    }
}
