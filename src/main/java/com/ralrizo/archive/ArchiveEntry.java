package com.ralrizo.archive;

import java.io.Serializable;

/**
 * Base archive entry interface.
 * 
 * @see Archive
 */
public interface ArchiveEntry extends Serializable {

    /**
     * Determine if the entry is a directory entry.
     *
     * @return True if a directory entry, otherwise false
     */
    boolean isDirectory();

    /**
     * Get the size of the original data.
     *
     * @return The uncompressed size
     */
    long getSize();

    /**
     * Get the size of the stored data.
     *
     * @return The compressed size
     */
    long getCompressSize();

    /**
     * Get the CRC-32 of the original data.
     *
     * @return The CRC-32 of the original data
     */
    long getCheckSum();
}
