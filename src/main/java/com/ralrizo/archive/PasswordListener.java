package com.ralrizo.archive;

/**
 * The password listener interface. The listener is called to get the
 * password of an encrypted entry.
 */
public interface PasswordListener {

    /**
     * Get the password for an entry.
     * 
     * @param archive
     *            The archive
     * @param entry
     *            The archive entry, or null for the central directory
     * @param owl
     *            The operation reference
     * @param index
     *            The attempt, from 0
     * @return The password bytes, or null if none
     * @throws ArchiveException
     *             If the password request is canceled
     */
    byte[] getPassword(Archive archive, ArchiveEntry entry, int owl, int index) throws ArchiveException;
}
