package com.ralrizo.archive;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base archive output stream class for archive types that implement
 * output streams. This class implements functions that are common to all
 * archive output streams.
 */
public abstract class ArchiveOutputStream extends OutputStream implements Archive {

    /** The relative path. */
    protected String relativePath;

    /** The content type. */
    protected int contentType = 0;

    /** The path store flags. */
    protected int pathStore = 1;

    /** The length of the relative path. */
    protected int relativePathLen = 0;

    /** The progress listener. */
    protected ProgressListener progressListener;

    /** The PK Session. */
    protected PKSession session;

    /**
     * Write a buffer to the archive.
     * 
     * @param buff
     *            The buffer to be written to the archive
     * @throws IOException
     *             If an I/O error has occurred
     */
    public void write(byte buff[]) throws IOException {
        // Writes the whole array through the abstract three-argument write. A null buffer throws
        // NullPointerException before any subclass code runs.
        write(buff, 0, buff.length);
    }

    /**
     * Writes a subarray of buff to the archive with the offset.
     * 
     * @param buff
     *            The buffer to be written to the archive
     * @param offset
     *            The offset in the buffer to start writing the data
     * @param length
     *            The size of the buffer
     * @throws IOException
     *             If an I/O error has occurred
     */
    public abstract void write(byte buff[], int offset, int length) throws IOException;

    /**
     * Determine if a compression method is allowed.
     * 
     * @param type
     *            Compression type
     * @return True if allowed otherwise false if not
     */
    protected boolean allowCompress(int type) {
        // Always checks creation rights, since this stream only builds archives. The session and
        // its license must already be set.
        return session.license.allowCompressMethod(true, type);
    }

    /**
     * Determine if a encryption method is allowed.
     * 
     * @param type
     *            Encryption type
     * @return True if allowed otherwise false if not
     */
    protected boolean allowEncrypt(int type) {
        return session.license.allowEncryptMethod(true, type);
    }

    /**
     * Determine if a encryption password is allowed.
     * 
     * @return True if allowed otherwise false if not
     */
    protected boolean allowEncryptPassword() {
        return session.license.allowEncryptPassword(true);
    }

    /**
     * Determine if a encryption certificate is allowed.
     * 
     * @return True if allowed otherwise false if not
     */
    protected boolean allowEncryptCertificate() {
        return session.license.allowEncryptCertificate(true);
    }

    /**
     * Determine if a signature is allowed.
     * 
     * @return True if allowed otherwise false if not
     */
    protected boolean allowSignature() {
        // Bit 0x20000 of the license create flags grants signatures.
        return ((session.license.getZipCreateFlags() & 0x20000) > 0);
    }

    /*
     * Progress notification helpers
     */

    /**
     * Get the progress output stream.
     * 
     * @param output
     *            The actual output stream
     * @param entry
     *            The archive entry
     * @param progressOption
     *            The progress option
     * @param reference
     *            The progress reference
     * @param totalBytes
     *            The total bytes to be processed, if known
     * @return The progress output stream
     */
    protected OutputStream getProgressOutputStream(OutputStream output, ArchiveEntry entry, int progressOption, Object reference, long totalBytes) {
        // Without a listener the stream is returned as is. No progress is reported and no wrapper
        // is added around writes.
        if (progressListener == null) {
            // Not needed
            return output;
        }

        return new ProgressOutputStream(output, progressListener, this, entry, progressOption, reference, totalBytes);
    }
}
