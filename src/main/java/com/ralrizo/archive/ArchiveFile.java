package com.ralrizo.archive;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base archive class for archive types that are stored in files. This
 * class implements functions that are common to all archive types that are
 * stored in files.
 */
public abstract class ArchiveFile implements Archive, Closeable {

    /** The progress listener. */
    protected ProgressListener progressListener;

    /** The PK Session. */
    protected PKSession session;

    /** The line ending mode translation. */
    protected int lineTranslate = 0;

    /**
     * Get the input stream for an archive entry. Method is the same as
     * {@link #getInputStream(ArchiveEntry, String)} with a null password
     * 
     * @param entry
     *            The archive entry
     * @return The input stream of the data
     * @throws IOException
     *             Exceptions if the data cannot be extracted
     * @see #getInputStream(ArchiveEntry, String)
     */
    public InputStream getInputStream(ArchiveEntry entry) throws IOException {
        // Delegates with a null password, which the abstract overload treats as no password.
        return getInputStream(entry, null);
    }

    /**
     * Get the input stream for an archive entry. Use a null password to
     * specify no password.
     * 
     * @param entry
     *            The archive entry
     * @param password
     *            Password or null
     * @return The input stream of the data
     * @throws IOException
     *             Exceptions if the data cannot be extracted
     */
    public abstract InputStream getInputStream(ArchiveEntry entry, String password) throws IOException;

    /**
     * Resolve the full form of a relative path for an archive. The resolved
     * path is not stored.
     * 
     * @param path
     *            The full path to directory
     */
    public void setRelativePath(String path) {
        if (null != path) {
            File f = new File(path);
            String tmpPath;

            try {
                tmpPath = f.getCanonicalPath() + File.separator;
            }
            catch (IOException e) {
                tmpPath = f.getAbsolutePath() + File.separator;
            }

            path.length();
        }
    }

    /**
     * Determine if a compression method is allowed.
     * 
     * @param create
     *            True if creating otherwise extracting
     * @param type
     *            Compression type
     * @return True if allowed otherwise false if not
     */
    protected boolean allowCompress(boolean create, int type) {
        // Assumes session and its license are set. A null session throws NullPointerException here
        // and in the other allow checks.
        return session.license.allowCompressMethod(create, type);
    }

    /**
     * Determine if a encryption method is allowed.
     * 
     * @param create
     *            True if creating otherwise extracting
     * @param type
     *            Encryption type
     * @return True if allowed otherwise false if not
     */
    protected boolean allowEncrypt(boolean create, int type) {
        return session.license.allowEncryptMethod(create, type);
    }

    /**
     * Determine if a encryption password is allowed.
     * 
     * @param create
     *            True if creating otherwise extracting
     * @return True if allowed otherwise false if not
     */
    protected boolean allowEncryptPassword(boolean create) {
        return session.license.allowEncryptPassword(create);
    }

    /**
     * Determine if a encryption certificate is allowed.
     * 
     * @param create
     *            True if creating otherwise extracting
     * @return True if allowed otherwise false if not
     */
    protected boolean allowEncryptCertificate(boolean create) {
        return session.license.allowEncryptCertificate(create);
    }

    /**
     * Determine if a signature is allowed.
     * 
     * @param create
     *            True if creating otherwise extracting
     * @return True if allowed otherwise false if not
     */
    protected boolean allowSignature(boolean create) {
        // Bit 0x20000 of the create or extract flags grants signatures. Unlike the other checks,
        // this one reads the license fields directly instead of asking a License method.
        if (create)
            return ((session.license.m_zipCreateFlags & 0x20000) > 0);
        else
            return ((session.license.m_zipExtractFlags & 0x20000) > 0);
    }

    /*
     * Progress notification helpers
     */

    /**
     * Report the beginning of a progress step.
     * 
     * @param entry
     *            The archive entry
     * @param progressType
     *            The progress type
     * @param progressID
     *            The progress reference
     * @param totalBefore
     *            The total before the step
     * @throws ArchiveException
     *             If the listener cancels the operation
     */
    protected void reportProgressBegin(ArchiveEntry entry, int progressType, Object progressID, long totalBefore) throws ArchiveException {
        if (progressListener != null) {
            // A listener result of 2 cancels the step. It throws an ArchiveException with code 2,
            // which callers can test through getCode.
            if (progressListener.onProgressBegin(this, entry, progressType, progressID, totalBefore) == 2) {
                // Cancel operation
                throw new ArchiveException(2);
            }
        }
    }

    /**
     * Report the end of a progress step.
     * 
     * @param entry
     *            The archive entry
     * @param progressType
     *            The progress type
     * @param progressID
     *            The progress reference
     * @param totalAfter
     *            The total after the step
     * @throws ArchiveException
     *             If the listener cancels the operation
     */
    protected void reportProgressEnd(ArchiveEntry entry, int progressType, Object progressID, int totalAfter) throws ArchiveException {
        if (progressListener != null) {
            // The same cancel rule applies at the end of a step. Work done before this point is
            // not undone here.
            if (progressListener.onProgressEnd(this, entry, progressType, progressID, totalAfter) == 2) {
                // Cancel operation
                throw new ArchiveException(2);
            }
        }
    }

    /**
     * Report the beginning and end of a progress step at once.
     * 
     * @param entry
     *            The archive entry
     * @param progressType
     *            The progress type
     * @param progressID
     *            The progress reference
     * @param totalAfter
     *            The total after the step
     * @throws ArchiveException
     *             If the listener cancels the operation
     */
    protected void reportProgressResult(ArchiveEntry entry, int progressType, Object progressID, int totalAfter) throws ArchiveException {
        if (progressListener != null) {
            // Begin is always reported with a total of 0. If the listener cancels on begin, the
            // exception is thrown before end is reported, so the listener sees a begin with no
            // matching end.
            if (progressListener.onProgressBegin(this, entry, progressType, progressID, 0) == 2) {
                // Cancel operation
                throw new ArchiveException(2);
            }
            if (progressListener.onProgressEnd(this, entry, progressType, progressID, totalAfter) == 2) {
                // Cancel operation
                throw new ArchiveException(2);
            }
        }
    }

    /**
     * Wrap an input stream so that reads are reported to the progress
     * listener.
     * 
     * @param input
     *            The actual input stream
     * @param entry
     *            The archive entry
     * @param progressType
     *            The progress type
     * @param progressID
     *            The progress reference
     * @param totalBytes
     *            The total bytes to be processed
     * @param closeInput
     *            True to close the actual input stream
     * @return The input stream
     */
    protected InputStream getProgressInputStream(InputStream input, ArchiveEntry entry, int progressType, Object progressID, long totalBytes, boolean closeInput) {
        // Without a listener the input is returned unwrapped and closeInput is ignored. Closing
        // the result then closes the input itself.
        if (progressListener == null) {
            // Not needed
            return input;
        }

        // The wrapper reports reads against totalBytes. closeInput is passed on to decide whether
        // closing the wrapper also closes the actual input.
        return new ProgressInputStream(input, progressListener, this, entry, progressType, progressID, totalBytes, closeInput);
    }
}
