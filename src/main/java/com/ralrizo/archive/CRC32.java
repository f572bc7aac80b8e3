package com.ralrizo.archive;

/**
 * CRC-32 checksum; the JDK's CRC-32 does the work.
 */
public class CRC32 {

    /** The JDK checksum. */
    protected java.util.zip.CRC32 crc = new java.util.zip.CRC32();

    /**
     * Update the checksum with one byte.
     * 
     * @param b
     *            The byte, in the low 8 bits
     */
    public void update(int b) {
        crc.update(b);
    }

    /**
     * Update the checksum with a buffer.
     * 
     * @param b
     *            The data
     * @param off
     *            The offset in the data
     * @param len
     *            The length of the data
     */
    public void update(byte[] b, int off, int len) {
        crc.update(b, off, len);
    }

    /**
     * Get the checksum.
     * 
     * @return The CRC-32 value, 0 to 0xFFFFFFFF
     */
    public long getValue() {
        return crc.getValue();
    }

    /**
     * Reset the checksum to its initial value.
     */
    public void reset() {
        crc.reset();
    }
}
