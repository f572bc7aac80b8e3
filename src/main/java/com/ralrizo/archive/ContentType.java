package com.ralrizo.archive;

/**
 * The content type class is used to determine if a data stream is text or
 * binary by looking a each byte. The detect method is passed every byte as
 * it is added to stream, if a control byte is detected the data is binary.
 * If the data is only printable bytes the data is text. If the limit is
 * reached, the data is text.
 */
public class ContentType {

    /** The byte limit. */
    protected int limit;

    /** The byte count. */
    protected int count;

    /** The content type. */
    protected int type = 0;

    /**
     * Default constructor.
     */
    public ContentType() {
        // Default 8k
        this(0x2000);
    }

    /**
     * Constructor.
     * 
     * @param limit
     *            The byte limit
     */
    public ContentType(int limit) {
        this.limit = limit;
    }

    /**
     * Detect a byte.
     * 
     * @param b
     *            The byte
     */
    public void detect(byte b) {
        // Type 0 means undecided, 1 text and 2 binary. Once the type is decided, further bytes are
        // ignored and count stops.
        if (type == 0) {
            if (count < limit) {
                if (ContentType.isBinary(b)) {
                    // Binary data
                    type = 2;
                }
                count++;
                // Text is decided only after limit bytes with no binary byte. With the default
                // 0x2000, that is 8192 bytes.
                if (count >= limit && type == 0) {
                    // Text data
                    type = 1;
                }
            }
        }
    }

    /**
     * Detect an array of bytes.
     * 
     * @param b
     *            The byte array
     * @param off
     *            The starting offset
     * @param len
     *            The byte length
     */
    public void detect(byte[] b, int off, int len) {
        // Unlike the single-byte form, the binary byte is not counted. Both forms stop at the
        // first decision. off and len are not checked, so a bad range throws
        // ArrayIndexOutOfBoundsException.
        if (type == 0) {
            for (int i = 0; i < len; i++) {
                if (ContentType.isBinary(b[off + i])) {
                    // Binary data
                    type = 2;
                    break;
                }
                count++;
                if (count >= limit) {
                    // Text data
                    type = 1;
                    break;
                }
            }
        }
    }

    /**
     * Get the data content type.
     * 
     * @return The content type
     */
    public int getType() {
        int nRet = type;

        // A stream that ends before the limit without a binary byte reports text, and so does an
        // empty stream.
        if (nRet == 0) {
            nRet = 1;
        }

        return nRet;
    }

    /**
     * Determine if a byte is binary.
     * 
     * @param b
     *            The byte
     * @return True if binary otherwise false for text
     */
    public static boolean isBinary(byte b) {
        boolean bRet = false;
        // Sign extension makes bytes 0x80 to 0xFF negative, so they fall below 0x21 and count as
        // binary.
        int c = b;

        if (c < 0x21 || c > 0x7e) {
            // 0x21-0x7e allowed, so invert
            bRet = (c != 9) && // Tab
                    (c != 10) && // Line Feed
                    (c != 12) && // Form Feed
                    (c != 13) && // Carriage Return
                    (c != 0x1a) && // Control Z
                    (c != 0x20); // Space
        }

        return bRet;
    }
}
