/*
 * Passes each ZipOutput method shown here straight to the wrapped output, for subclasses to
 * override selectively. It keeps no state beyond the delegate.
 */
package com.ralrizo.smartcrypt.archive;

import com.ralrizo.archive.zip.ZipArchiveEntry;
import com.ralrizo.archive.zip.ZipArchiveOutput;
import com.ralrizo.metaclient.MetaClientException;

import java.io.IOException;
import java.io.InputStream;

public abstract class DelegatingZipOutput implements ZipOutput {

    /**
     * The wrapped output gets all configuration and entries, and is closed with this wrapper.
     */
    private final ZipOutput delegate;

    protected DelegatingZipOutput(ZipOutput delegate) {
        this.delegate = delegate;
    }

    @Override public void configureCompression(CompressionConfiguration info) throws MetaClientException {
        delegate.configureCompression(info);
    }

    @Override public ZipArchiveEntry addEntry(String path, InputStream inputStream) throws IOException {
        return delegate.addEntry(path, inputStream);
    }

    @Override public ZipArchiveOutput getZipArchiveOutput() {
        return delegate.getZipArchiveOutput();
    }

    @Override public void close() throws IOException {
        delegate.close();
    }
}
