package com.ralrizo.archive;

import java.security.KeyStore;
import java.security.PrivateKey;

/**
 * The Key Store listener interface. The listener is called to get the
 * private key instance for a key store/certificate combination.
 */
public interface KeyStoreListener {

    /**
     * Get the private key instance for a keystore/certificate.
     * 
     * @param keystore
     *            The keystore
     * @param certificate
     *            The certificate
     * @return The private key instance
     * @throws ArchiveException
     *             Required if private key is canceled
     */
    PrivateKey getKeyStorePrivateKey(KeyStore keystore, String certificate) throws ArchiveException;
}
