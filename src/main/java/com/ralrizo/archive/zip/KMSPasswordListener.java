package com.ralrizo.archive.zip;

import com.ralrizo.archive.Archive;
import com.ralrizo.archive.ArchiveEntry;
import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.PasswordListener;

/**
 * Allows the library user to fetch the
 * external key represented by a {@link KMSInfo KMSInfo} object.
 */
public interface KMSPasswordListener extends PasswordListener {
    /**
     * Fetches the external key represented by a
     * {@link KMSInfo KMSInfo} object.
     * @param archive - Current archive.
     * @param entry - Current entry being decoded.
     * @param owl - OWL reference
     * @param index - Index into the entry's KMS array
     * @param kmsInfo - Object describing the key management system
     * @return the key in binary format
     * @throws ArchiveException if the key cannot be provided
     */
    byte[] getKMSPassword(Archive archive, ArchiveEntry entry, int owl, int index, KMSInfo kmsInfo) throws ArchiveException;
}
