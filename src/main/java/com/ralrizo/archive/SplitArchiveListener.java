package com.ralrizo.archive;

/**
 * The split archive listener interface. The listener is called when a
 * segment of a split archive is not found.
 */
public interface SplitArchiveListener {

    /**
     * Get the directory to search for a segment.
     * 
     * @param name
     *            The archive name
     * @param segment
     *            The segment number, from 0
     * @param directory
     *            The directory searched last
     * @param owl
     *            The operation reference
     * @return The directory to search next, or null to stop
     * @throws ArchiveException
     *             If the request is canceled
     */
    String getSplitDirectory(String name, int segment, String directory, int owl) throws ArchiveException;
}
