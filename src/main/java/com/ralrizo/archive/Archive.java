package com.ralrizo.archive;

/**
 * Base archive interface, implemented by archive files and archive output streams.
 */
public interface Archive {
}
