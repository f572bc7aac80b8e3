package com.ralrizo.archive;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A seek input stream over a file.
 */
public class FileSeekInputStream extends SeekInputStream {

    /** The file. */
    protected RandomAccessFile file;

    /**
     * Open a file for reading.
     * 
     * @param file
     *            The file
     * @throws IOException
     *             If the file cannot be opened
     */
    public FileSeekInputStream(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
    }

    public int read() throws IOException {
        return file.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return file.read(b, off, len);
    }

    public long length() throws IOException {
        return file.length();
    }

    public void seek(long position) throws IOException {
        file.seek(position);
    }

    public void readFully(byte[] b) throws IOException {
        file.readFully(b);
    }

    public void close() throws IOException {
        file.close();
    }
}
