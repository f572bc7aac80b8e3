/*
 * Passes each ZipArchive method shown here straight to the wrapped archive. Subclasses override
 * only the calls they need to observe and reach the wrapped behaviour through super. It holds no
 * state of its own beyond the delegate.
 */
package com.ralrizo.smartcrypt.archive;

import com.ralrizo.archive.SeekInputStream;
import com.ralrizo.archive.zip.ZipCertificate;
import com.ralrizo.metaclient.Asset;
import com.ralrizo.metaclient.MetaClientException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;

public abstract class DelegatingZipArchive implements ZipArchive {
    /**
     * The wrapped archive receives every forwarded call and is closed when this wrapper is closed.
     */
    private final ZipArchive delegate;

    protected DelegatingZipArchive(ZipArchive delegate) {
        this.delegate = delegate;
    }

    @Override public boolean open(String identifier, SeekInputStream input,
            List<String> keyTags) throws IOException {
        return delegate.open(identifier, input, keyTags);
    }

    @Override public boolean extractEntryTo(ZipEntry entry, OutputStream output) throws IOException {
        return delegate.extractEntryTo(entry, output);
    }

    @Override public boolean isArchiveSignatureValid() {
        return delegate.isArchiveSignatureValid();
    }

    /**
     * Subclasses that call getEntrySignatureCertificates on themselves go through this method, so
     * overriding it changes what they see.
     */
    @Override public List<ZipCertificate> getEntrySignatureCertificates(ZipEntry entry) {
        return delegate.getEntrySignatureCertificates(entry);
    }

    @Override public Set<ZipEntry> getEntries() {
        return delegate.getEntries();
    }

    @Override public boolean isFileNameEncrypted() {
        return delegate.isFileNameEncrypted();
    }

    @Override public void close() throws IOException {
        delegate.close();
    }

    @Override public Asset getAsset() throws MetaClientException {
        return delegate.getAsset();
    }
}
