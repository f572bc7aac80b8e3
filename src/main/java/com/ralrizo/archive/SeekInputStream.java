package com.ralrizo.archive;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream with a length that can be read from any position.
 */
public abstract class SeekInputStream extends InputStream {

    /**
     * Get the length of the data.
     * 
     * @return The length in bytes
     * @throws IOException
     *             If an I/O error has occurred
     */
    public abstract long length() throws IOException;

    /**
     * Set the position of the next read.
     * 
     * @param position
     *            The offset from the start of the data
     * @throws IOException
     *             If an I/O error has occurred
     */
    public abstract void seek(long position) throws IOException;

    /**
     * Read until the buffer is full.
     * 
     * @param b
     *            The buffer
     * @throws IOException
     *             If the data ends first or an I/O error has occurred
     */
    public abstract void readFully(byte[] b) throws IOException;
}
