package com.ralrizo.archive;

import java.io.IOException;

/**
 * Archive exceptions. Archive exceptions can be simple exceptions, using the
 * default constructor, or error exceptions carrying an error code.
 */
public class ArchiveException extends IOException {

    /** The archive exception code. */
    protected int code;

    /**
     * Construct an archive exception.
     */
    public ArchiveException() {
    }

    /**
     * Construct an archive exception.
     * 
     * @param message
     *            The exception message
     */
    public ArchiveException(String message) {
        super(message);
    }

    /**
     * Construct an archive exception.
     * 
     * @param message
     *            The exception message
     * @param cause
     *            The exception cause
     */
    public ArchiveException(String message, Exception cause) {
        super(message, cause);
    }

    /**
     * Construct an archive exception with an error code.
     * 
     * @param code
     *            The exception code
     */
    public ArchiveException(int code) {
        // Only the code is set here. The message stays null, so callers that need to tell these
        // errors apart must read getCode rather than getMessage.
        this.code = code;
    }

    /**
     * Construct an archive exception with an error code.
     * 
     * @param code
     *            The exception code
     * @param message
     *            The exception message
     */
    public ArchiveException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Get the error code.
     */
    public int getCode() {
        // Zero when the exception was built without a code, since the field is then never
        // assigned.
        return code;
    }
}
