package com.ralrizo.archive;

import java.security.KeyStore;
import java.security.cert.Certificate;

/**
 * The Key Store password listener interface. The listener is called to get
 * the password of a private key in a key store.
 */
public interface KeyStorePasswordListener {

    /**
     * Get the password of the private key for a certificate.
     * 
     * @param keystore
     *            The keystore
     * @param certificate
     *            The certificate of the private key
     * @param attempt
     *            The attempt, from 0
     * @return The password, or null if none
     * @throws ArchiveException
     *             If the password request is canceled
     */
    char[] getKeyStorePassword(KeyStore keystore, Certificate certificate, int attempt) throws ArchiveException;
}
