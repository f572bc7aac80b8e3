package com.ralrizo.archive;

/**
 * The progress listener interface. Each call returns 2 to cancel the operation, any other value to
 * go on.
 */
public interface ProgressListener {

    /**
     * A progress step begins.
     * 
     * @param archive
     *            The archive
     * @param entry
     *            The archive entry, or null
     * @param progressType
     *            The progress type
     * @param progressID
     *            The progress reference
     * @param total
     *            The total of the step
     * @return 2 to cancel
     */
    int onProgressBegin(Archive archive, ArchiveEntry entry, int progressType, Object progressID, long total);

    /**
     * A progress step advances.
     * 
     * @param archive
     *            The archive
     * @param entry
     *            The archive entry, or null
     * @param progressType
     *            The progress type
     * @param progressID
     *            The progress reference
     * @param current
     *            The amount done so far
     * @param total
     *            The total of the step
     * @return 2 to cancel
     */
    int onProgress(Archive archive, ArchiveEntry entry, int progressType, Object progressID, long current, long total);

    /**
     * A progress step ends.
     * 
     * @param archive
     *            The archive
     * @param entry
     *            The archive entry, or null
     * @param progressType
     *            The progress type
     * @param progressID
     *            The progress reference
     * @param result
     *            The result of the step
     * @return 2 to cancel
     */
    int onProgressEnd(Archive archive, ArchiveEntry entry, int progressType, Object progressID, long result);
}
