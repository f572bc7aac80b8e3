package com.ralrizo.smartcrypt.archive.internal;

import com.ralrizo.smartcrypt.archive.policy.ContingencyKey;
import com.ralrizo.smartcrypt.archive.policy.Policy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the certificates held in a policy's contingency keys.
 */
public final class PolicyUtil {

    /**
     * Return a list of the X509 certificates from the policy's contingency keys.
     *
     * @param policy the policy to inspect for certificates
     * @return the list of certificates contained in the policy
     */
    public static List<X509Certificate> x509ContingencyKeys(Policy policy) {

        CertificateFactory certificateFactory;
        try {
            // Every Java platform must provide an X.509 certificate factory, so a failure here is
            // treated as impossible.
            certificateFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            throw new AssertionError("X509 factory must be available", e);
        }
        List<ContingencyKey> contingencyKeys = policy.getContingencyKeys();
        // Sized for the case where every key holds an X.509 certificate.
        ArrayList<X509Certificate> list = new ArrayList<>(contingencyKeys.size());
        for (ContingencyKey contingencyKey : contingencyKeys) {
            // Keys of any other type are skipped.
            if (contingencyKey.getType() == ContingencyKey.Type.X509) {
                try (ByteArrayInputStream stream = new ByteArrayInputStream(contingencyKey.getData().toByteArray())) {
                    // A key that does not parse is dropped without error. The result can therefore
                    // be shorter than the key list, and the remaining certificates keep the order
                    // of their keys.
                    X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(stream);
                    if (cert != null) {
                        list.add(cert);
                    }
                } catch (IOException e) {
                    // This should not ever happen since the stream is in-memory
                    throw new AssertionError("We're only processing in-memory streams, so there will not be an IOException", e);
                } catch (CertificateException ignore) {
                    // bad/invalid certificate isn't added to the list
                }
            }
        }

        // Never null; empty when no key yields a certificate.
        return list;
    }
}
