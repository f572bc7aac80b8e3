/*
 * Writes a ZIP archive one entry at a time to a segmented output. putNextEntry records the entry,
 * then writes or reserves its local header. It builds a stream chain per entry: byte counter, then
 * optional cipher, then compressor, then progress, then hashing and signing, then optional line
 * translation. The write methods feed the top of that chain through the shared current* fields.
 * closeEntry flushes the chain, fills in CRC, sizes and signatures, and emits the header data by
 * create type, plus any MAC record. finish closes any open entry and writes the central directory
 * (optionally encrypted and compressed), its signature record and the end record. Encryption and
 * signing setters must be called before the entries they should affect.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveEntry;
import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.ArchiveOutputStream;
import com.ralrizo.archive.HashMac;
import com.ralrizo.archive.LineTranslateOutputStream;
import com.ralrizo.archive.PKSession;
import com.ralrizo.dcl.ImplodeOutputStream;
import com.ralrizo.deflate.DeflateOutputStream;
import com.ralrizo.lzma.LZMAOutputStream;
import com.ralrizo.ppmd.PPMDOutputStream;
import com.ralrizo.util.BufferUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.apache.bzip2.CBZip2OutputStream;

/**
 * Zip file archive support.
 */
public class ZipArchiveOutputStream extends ArchiveOutputStream implements ZipArchiveOutput
{
    /** The output as sequence of segments. */
    protected ZipOutputStream output;

    /**
     * Selects how entry data reaches the output: 1 writes the local header first and a data
     * descriptor after the data, 2 buffers the data in a temp file and writes the header once
     * sizes are known, 0 reserves header space and rewrites it by seeking. Set by the constructor
     * from zipFlags bit 4 and forced to 1 by traditional Zip encryption.
     */
    protected int createType = 1; // stream
    /**
     * Bit flags with the settings for this archive.
     */
    protected int zipFlags = 0;

    // Compression methods

    protected int compressMethod = 8; // deflate
    /**
     * Passed to the compressor; implode splits it into bit 0 and the remaining bits, and PPMd
     * clamps it to 2..16.
     */
    protected int compressLevel = 9;

    /**
     * When 0, entry bytes go to the hash stream unchanged; any other value wraps the hash stream
     * in a LineTranslateOutputStream using this mode and contentType.
     */
    protected int lineTranslate = 0;

    // Encryption methods

    protected int cryptAlg = 0;
    /**
     * Bits 0 and 1 are recomputed by validateEncryption from the password and recipients; the full
     * value goes to CryptoMethod.init and into the end record of an encrypted directory.
     */
    protected int cryptFlags = 16640;
    /**
     * Key length in bits set by setCryptAlgorithm; for WinZip AES it picks the strength byte of
     * the AE extra field.
     */
    protected int cryptLen = 0;
    /** Recipient certificate list. */
    protected List<X509Certificate> recipients = new ArrayList<X509Certificate>();

    /**
     * Supplies the 16 random bytes written before each strongly encrypted entry and is shared with
     * the master CryptoMethod.
     */
    protected CryptoProvider provider = new CryptoProvider();
    /**
     * Built lazily by the first strong encryption and reused for every later entry and the
     * directory. Each setter resets it to null so the key is derived again. While central
     * directory encryption (zipFlags bit 1) is on and it exists, the setters ignore further
     * changes.
     */
    protected CryptoMethod cryptMaster;

    /**
     * Password bytes passed to every cipher stream; a non-null value turns on password encryption
     * in validateEncryption.
     */
    protected byte[] password;
    /**
     * Key management details attached to each encrypted entry; setPassword also mirrors them into
     * the archive comment.
     */
    protected KMSInfo kmsInfo;

    // Signature fields

    protected X509Certificate signCert;
    /**
     * Signing is done only when both signCert and this key are set.
     */
    protected PrivateKey signCertKey;
    /**
     * Certificates encoded as a PKCS7 path into the directory; duplicates are skipped when adding.
     */
    protected List<X509Certificate> signCertList;
    /**
     * Hash id passed to every CertAuthMethod, limited by setSignatureHashAlgorithm to five values.
     */
    protected short signHashAlg = -32764;
    /**
     * Created anew by each finish call when signing is configured; signs the central directory
     * bytes.
     */
    protected CertAuthMethod centralAuthMethod;

    // Internal state

    protected HashMac hmac;

    /** The list of items added to the archive. */
    protected List<ZipArchiveEntry> items = new ArrayList<ZipArchiveEntry>();

    /**
     * Random access view used by buffer mode to seek back to a header and to truncate on cancel.
     */
    protected RandomAccessFile file;

    /**
     * Gathers the end record fields during finish and holds the archive comment between calls.
     */
    protected ZipCentralEnd centralEnd = new ZipCentralEnd();

    /**
     * Known uncompressed size of the current entry, or 0 when unknown; sizes the LZMA dictionary.
     */
    protected long currentMaxSize;

    /**
     * Temp file holding the current entry's data in temp mode; deleted once copied, cancelled or
     * closed.
     */
    protected File currentTempFile;
    /**
     * Non-null exactly while an entry accepts data; the write methods and closeEntry depend on it.
     */
    protected ZipArchiveEntry currentEntry; // the current entry being added to the zip
    /**
     * Top of the chain the write methods feed: either the hash stream or a line translator on top
     * of it.
     */
    protected OutputStream currentEntryStream;
    /**
     * Sees the uncompressed bytes, so it yields the CRC, the uncompressed length and the per-entry
     * signatures.
     */
    protected HashOutputStream currentHashStream;
    /**
     * Sits at the bottom of the chain, so its length is the stored (compressed and encrypted)
     * size.
     */
    protected CountedOutputStream currentCountStream;

    /**
     * Indicates the archive has been finished.
     * <p>
     * Once an archive has been finished, it cannot write any more data.
     */
    protected boolean finished = false;

    /**
     * Bit 1 is passed to every local, central and descriptor write. It is set in stream mode, and
     * in temp mode only when zipFlags has bit 8.
     */
    protected int headerFlags = 0;

    /**
     * Example: zipFlags 4 gives temp mode with headerFlags 0, zipFlags 12 gives temp mode with
     * headerFlags 1, and zipFlags 0 gives stream mode with headerFlags 1.
     */
    ZipArchiveOutputStream(PKSession session, ZipOutputStream output, int zipFlags)
    {
        if (session == null)
            throw new NullPointerException("Session is null");
        if (output == null)
            throw new NullPointerException("Output stream is null");
        this.session = session;
        this.output = output;
        this.zipFlags = zipFlags;
        // Determine createType
        if ((zipFlags & 4) > 0)
        {
            createType = 2; // temp
            if ((zipFlags & 8) > 0)
                headerFlags |= 1;
        }
        else
        {
            createType = 1; // stream
            headerFlags |= 1;
        }
    }

    public ZipArchiveOutputStream(PKSession session, OutputStream output, int zipFlags)
    {
        this(session, new ZipOutputStream(output), zipFlags);
    }

    @Override
    public void write(int b) throws IOException
    {
        // Writing is rejected after finish and before putNextEntry; directory entries never set
        // currentEntry, so writes after one also fail.
        if (finished)
            throw new ArchiveException("ZIP archive finished");
        if (currentEntry == null)
            throw new ArchiveException("Function sequence error, current entry is null");

        currentEntryStream.write(b);
        // Running count only; closeEntry replaces it with the hash stream's length.
        currentEntry.size += 1;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        if (finished)
            throw new ArchiveException("ZIP archive finished");
        if (currentEntry == null)
            throw new ArchiveException("Function sequence error, current entry is null");

        // Counted before the write, so a failing write still leaves len added; closeEntry
        // overwrites the value anyway.
        currentEntry.size += len;
        currentEntryStream.write(b, off, len);
    }

    @Override
    public void close() throws IOException
    {
        // finish comes first so the central directory is written before the output and temp file
        // go away.
        finish();
        if (currentTempFile != null)
        {
            currentTempFile.delete();
            currentTempFile = null;
        }
        if (output != null)
        {
            output.close();
            output = null;
        }
        if (file != null)
        {
            file.close();
            file = null;
        }
    }

    public void putNextEntry(ArchiveEntry entry, String fileName) throws IOException
    {
        // The size is treated as unknown, so empty entries still get the configured compression
        // method.
        writeNextEntry(entry, fileName, false);
    }

    /**
     * Shared body of putNextEntry; isKnownSize true lets a known empty entry be stored
     * uncompressed and unencrypted, and seeds currentMaxSize.
     */
    private void writeNextEntry(ArchiveEntry entry, String fileName,
    		boolean isKnownSize) throws IOException {
        if (finished)
            throw new ArchiveException("ZIP archive finished");

        if (!(entry instanceof ZipArchiveEntry))
        {
            throw new IllegalArgumentException("Entry must be a ZipArchiveEntry object");
        }
        else
        {
            ZipArchiveEntry zipEntry = (ZipArchiveEntry)entry;

            // Close any previously open entry
            if (this.currentEntry != null)
                closeEntry();

            // Reset so a previous entry's size does not leak into the LZMA dictionary choice.
            currentMaxSize = 0;

            // if the size of entry is know directly, we can
            // simplify the encryption
            if (isKnownSize)
            {
                currentMaxSize = zipEntry.size;
            }

            // Set defaults
            zipEntry.compressSize = 0;
            zipEntry.crc32 = 0;

            // Check parameters
            boolean isCompress = true;
            // A known size of 0 selects method 0 and skips the compressor; the same test later
            // skips encryption.
            if (isKnownSize && currentMaxSize == 0)
            {
                // Empty entries cannot be compressed
                zipEntry.setCompressMethod(0, 0);
                isCompress = false;
            }
            else
            {
                zipEntry.setCompressMethod(compressMethod, compressLevel);
            }

            // Save the start of the record
            zipEntry.offset = output.getOffset();
            // Offset and segment of the local header, used for the central directory, for
            // rewriting in buffer mode and for truncating on cancel.
            zipEntry.segment = output.getSegment();
            zipEntry.setVersionToExtract(0);

            // Set the encryption flags
            // flag 0x2000 is set when the central directory is encrypted

            boolean encrypt = validateEncryption();
            // validateEncryption runs for every entry and may switch cryptAlg or clear zipFlags
            // bit 1, so the 0x2000 flag reflects the settings at this moment.
            if (encrypt && (zipFlags & 1) > 0)
            {
                zipEntry.generalFlags |= 0x2000;
            }
            // Only entries with data are encrypted; directories and known-empty entries take the
            // else branch, which clears bits 0x41 and disables the cipher.
            if ((cryptFlags & 3) != 0 &&  !entry.isDirectory() && (!isKnownSize || currentMaxSize != 0))
            {
                if (cryptAlg == 1)
                {
                    zipEntry.generalFlags |= 1;
                    // Traditional Zip encryption switches the whole archive to stream mode from
                    // this entry on.
                    createType = 1; // stream
                }
                else
                if (cryptAlg == 3)
                {
                    // Add WinZip AE extra field
                    byte extra[] = new byte[7];

                    // Extra field layout is 2 bytes with value 2, the letters AE, a strength byte,
                    // then the real compression method, because the entry's own method becomes 99.
                    BufferUtil.save16(extra, 0, 2);
                    extra[2] = 'A';
                    extra[3] = 'E';
                    // Example: cryptLen 192 gives strength 2; any value other than 128 or 192
                    // gives 3.
                    switch (cryptLen)
                    {
                        case 128:
                            extra[4] = 1;
                            break;
                        case 192:
                            extra[4] = 2;
                            break;
                        case 256:
                        default:
                            extra[4] = 3;
                            break;
                    }

                    BufferUtil.save16(extra, 5, compressMethod);
                    zipEntry.addExtraField((short) 0x9901, extra);

                    // force AES
                    zipEntry.generalFlags = (short)((zipEntry.generalFlags & ~0x41) | 1);
                    // The real method stays in the extra field; the compressor below still uses
                    // compressMethod.
                    zipEntry.compressMethod = 99;
                    zipEntry.setKMSInfo(kmsInfo);

                }
                else
                {
                    // Strong encryption sets bit 0 and bit 0x40 of the general flags together.
                    zipEntry.generalFlags |= 0x41;
                    zipEntry.setKMSInfo(kmsInfo);
                }
            }
            else
            {
                zipEntry.generalFlags &= ~0x41;
                encrypt = false;
            }

            // zipFlags bit 2 marks names as UTF-8 in every entry header.
            if ((zipFlags & 2) > 0)
            {
                zipEntry.generalFlags |= 0x800; // UTF-8 names
            }

            if (progressListener != null)
                progressListener.onProgressBegin(this, entry, 10, null, 0L);

            // Add the entry
            items.add(zipEntry);

            // Write the local record
            int localSize = zipEntry.getLocalHeaderSize(items.size(), headerFlags);
            // Cleared because the write methods count bytes up from 0; the size passed in was only
            // used for currentMaxSize.
            zipEntry.size = 0;
            // A directory gets a complete header with no data chain and returns without setting
            // currentEntry, so closeEntry for it does nothing.
            if (entry.isDirectory())
            {
                // Header writes are bracketed by setAtomic(true) and setAtomic(false) here as
                // elsewhere in this class.
                output.setAtomic(true);
                zipEntry.writeLocal(output, headerFlags);
                output.setAtomic(false);

                if (progressListener != null)
                    progressListener.onProgressEnd(this, entry, 10, null, 0);
                return;
            }
            switch (createType)
            {
                case 0: // buffer
                {
                    // Buffer mode writes localSize zero bytes as a placeholder that closeEntry
                    // overwrites with the final header.
                    byte[] buffer = new byte[localSize];
                    output.setAtomic(true);
                    output.write(buffer, 0, localSize);
                    output.setAtomic(false);

                    currentCountStream = new CountedOutputStream(output, false);
                    break;
                }
                case 1: // stream
                {
                    // Bit 8 must be set before the header is written so readers look for the CRC
                    // and sizes in the descriptor written by closeEntry.
                    zipEntry.generalFlags |= 8; // data descriptor follows
                    output.setAtomic(true);
                    zipEntry.writeLocal(output, headerFlags);
                    output.setAtomic(false);

                    currentCountStream = new CountedOutputStream(output, false);
                    break;
                }
                case 2: // temp
                {
                    // Temp mode sends the data to a session temp file; closeEntry writes the
                    // header with final sizes and then copies the file.
                    currentTempFile = session.createTempFile();
                    currentCountStream = new CountedOutputStream(new FileOutputStream(currentTempFile.getAbsolutePath()), true);
                    break;
                }
                default:
                    throw new ArchiveException("Invalid create type: " + createType);
            }
            // Cleared so only a cipher built for this entry can leave a MAC for closeEntry.
            hmac = null;

            OutputStream encryptStream;
            if (encrypt)
            {
                // The cipher sits below the compressor, so the compressed bytes are encrypted and
                // the counter sees encrypted bytes including any crypto header.
                encryptStream = getCryptStream(zipEntry, currentCountStream);
            }
            else
            {
                encryptStream = currentCountStream;
            }

            // Compression wraps encryption; known-empty entries skip the compressor.
            OutputStream outputStream = isCompress ? getCompressStream (encryptStream, compressMethod, compressLevel) : encryptStream;
            outputStream = getProgressOutputStream(outputStream, zipEntry, 1, fileName, currentMaxSize);
            // Hashing sits above compression so CRC and length cover the original data.
            currentHashStream = new HashOutputStream(session, outputStream);

            // Add signature
            if (signCert != null && signCertKey != null)
            {
                // A fresh per-entry signer is attached to the hash stream and finished in
                // closeEntry as extra field 21.
                CertAuthMethod caMethod = new CertAuthMethod(session);

                caMethod.setHashAlgID((short) signHashAlg);
                caMethod.setCertID(signCert);
                caMethod.initSign(signCertKey);

                currentHashStream.addSignature(caMethod);
            }

            // LineTranslate
            if (lineTranslate == 0)
            {
                currentEntryStream = currentHashStream;
            }
            else
            {
                // Translation sits above hashing, so the CRC and size cover the translated bytes.
                LineTranslateOutputStream tmpStream = new LineTranslateOutputStream(currentHashStream, lineTranslate, contentType);
                currentEntryStream = tmpStream;
            }

            // Set last so a failure while building the chain leaves no half-open entry for the
            // write methods.
            currentEntry = zipEntry;
        }
    }

    /**
     * Order matters: the chain is closed before sizes are read, and signatures are added before
     * the header or descriptor that carries them is written.
     */
    public void closeEntry() throws IOException
    {
        if (finished)
            throw new ArchiveException("ZIP archive finished");

        if (this.currentEntry == null)
            return;

        // Closing flushes the compressor and cipher ends into the counter; without it the lengths
        // below would be short.
        currentEntryStream.close();

        // WinZip AES (3) entries store a CRC of 0.
        if (cryptAlg == 3)
            currentEntry.crc32 = 0;
        else
            currentEntry.crc32 = (int)currentHashStream.getCRC32() & ~0;

        // The hash length replaces the running count kept by the write methods.
        currentEntry.size = currentHashStream.getLength();
        currentEntry.compressSize = currentCountStream.getLength();

        // Bit 0 of the internal attributes marks text data
        switch (contentType)
        {
        // contentType 1 forces the text bit, 2 clears it, and any other value uses the type the
        // hash stream detected.
        case 1:
            currentEntry.internalAttrib |= 1;
            break;
        case 2:
            currentEntry.internalAttrib &= ~1;
            break;
        default:
            if (currentHashStream.getContentType() == 1)
                currentEntry.internalAttrib |= 1;
            break;
        }

        // The MAC record counts toward the compressed size
        if (hmac != null)
        {
            // Example: a 20-byte MAC value adds 26 bytes, matching the record written after the
            // data below.
            currentEntry.compressSize += hmac.getValueSize() + 6; // MAC header and value
        }

        if (currentHashStream.signList != null)
        {
            // Each signer signs only now, after all entry data has passed through the hash stream.
            for (int k = 0; k < currentHashStream.signList.length; k++)
            {
                CertAuthMethod method = (CertAuthMethod) currentHashStream.signList[k];

                method.sign();

                // sizeMax(1) sizes the buffer for the form-1 record saved into extra field 21.
                byte[] data = new byte[method.sizeMax(1)];
                method.save(data, 0, 1);

                currentEntry.addExtraField((short) 21, data);
            }
        }

        switch (createType)
        {
        case 0: // buffer
        {
            // Remembers the end of the data, rewrites the header at its saved offset with the
            // final sizes, and returns to the end. addOffset takes back the header bytes so the
            // logical offset still points past the data.
            long nextPos = output.getOffset ();

            file.seek(currentEntry.offset);
            output.setAtomic (true);
            int entryHeaderSize = currentEntry.writeLocal(output, headerFlags);
            output.addOffset(-entryHeaderSize);
            output.setAtomic (false);

            file.seek(nextPos);
            break;
        }
        case 1: // stream
            output.setAtomic (true);
            // Sizes and CRC go into the data descriptor announced by flag 8.
            currentEntry.writeDataDescriptor(output, headerFlags);
            output.setAtomic (false);
            break;
        case 2: // temp
            output.setAtomic (true);
            // The header now holds the final sizes and is followed by the buffered data;
            // copyStream closes the temp input before deletion.
            currentEntry.writeLocal(output, headerFlags);
            output.setAtomic (false);
            copyStream(new FileInputStream(currentTempFile), output);
            currentTempFile.delete();
            currentTempFile = null;
            break;
        default:
            throw new ArchiveException("Invalid create type: " + createType);
        }

        // Write the HMAC after the data
        if (hmac != null)
        {
            // The MAC record is a 4-byte signature, a 2-byte value length, then the value.
            byte[] macValue = hmac.getValue();

            byte[] data = new byte[6 + macValue.length];
            BufferUtil.save32(data, 0, 0x03014B50);
            BufferUtil.save16(data, 4, macValue.length);
            System.arraycopy(macValue, 0, data, 6, macValue.length);

            output.write(data);

            hmac = null;
        }

        if (progressListener != null)
            progressListener.onProgressEnd(this, currentEntry, 10, null, 0);

        // Clearing these ends the entry, so further writes fail until the next putNextEntry.
        this.currentEntry = null;
        this.currentEntryStream = null;
        this.currentHashStream = null;
        this.currentCountStream = null;
    }

    /**
     * Drops the current entry from the central directory list. Buffer mode truncates its bytes,
     * temp mode discards the temp file, and stream mode leaves the written bytes and ends them
     * through closeEntry.
     */
    void cancelEntry() throws IOException
    {
        if (finished)
            throw new ArchiveException("ZIP archive finished");

        // If currentEntry exists
        if (this.currentEntry == null)
            return;

        currentEntryStream.close();

        // Remove last item from list
        items.remove(this.currentEntry);

        switch (createType)
        {
        case 0: // buffer
            // Reset offset and segment
            output.segment = currentEntry.segment;
            // Restores the output position so the next entry starts where the cancelled header
            // began.
            output.offset = currentEntry.offset;

            file.seek(currentEntry.offset);
            file.setLength(currentEntry.offset);
            break;
        case 1: // stream
            // The entry is already out of items, so the bytes and descriptor written here get no
            // central record.
            closeEntry();
            break;
        case 2: // temp
            currentTempFile.delete();
            currentTempFile = null;
            break;
        default:
            throw new ArchiveException("Invalid create type: " + createType);
        }

        this.currentEntry = null;
        this.currentEntryStream = null;
        this.currentHashStream = null;
        this.currentCountStream = null;
    }

    /**
     * Copies in 16 KiB chunks until read returns 0 or less, closes the input, and returns the byte
     * count.
     */
    protected long copyStream(InputStream input, OutputStream output) throws IOException
    {
        int readt;
        long totalReadt = 0;
        byte[] buffer = new byte[16 * 1024];

        readt = input.read(buffer);
        while (readt > 0)
        {
            output.write(buffer, 0, readt);
            totalReadt += readt;
            readt = input.read(buffer);
        }
        input.close();
        return totalReadt;
    }

    /**
     * Closes any open entry first; a second call then returns early. The central directory is
     * written once.
     */
    public void finish() throws IOException
    {
        if (currentEntry != null)
            closeEntry();

        if (finished)
            return;

        finished = true;

        // Position and segment where the directory starts, stored in the end record.
        long centralOffset = output.getOffset();
        int centralSegment = output.getSegment();

        // Counts every directory byte written after this point, whether encrypted or not.
        CountedOutputStream countedOutput = new CountedOutputStream(output, false);

        // this section weave compress and encrypt streams together
        OutputStream directoryStream = null;
        HashOutputStream hashOutput = null;
        boolean isEncrypt = false;
        int method = 0;
        // The directory is written in plain form unless zipFlags bit 1 is still set and an
        // encrypted entry has built cryptMaster.
        if ((zipFlags & 1) <= 0 || cryptMaster == null)
        {
            output.setAtomic (true);
            hashOutput = new HashOutputStream (session, countedOutput, false);
        }
        else
        {
            method = compressMethod;
            int level = compressLevel;
            isEncrypt = true;

            // Fall back to deflate for methods other than store, deflate and deflate64
            if (compressMethod != 0
                    && compressMethod != 8
                    && compressMethod != 9)
            {
                // Example: a compressMethod of 14 encrypts the directory with deflate at level 9.
                method = 8;
                level = 9;
            }

            output.setAtomic (false);
            // With a null entry the cipher writes its random bytes and record straight into
            // countedOutput and adds no extra field.
            directoryStream = getCryptStream(null, countedOutput);
            directoryStream = getCompressStream(directoryStream, method, level);
            hashOutput = new HashOutputStream (session, directoryStream, false);
        }

        // this section add signature (certAuth) on hash value
        centralAuthMethod = null;
        // The same signer hashes every directory byte written through hashOutput.
        if (signCert != null && signCertKey != null)
        {
            centralAuthMethod = new CertAuthMethod(session);

            centralAuthMethod.setHashAlgID ((short)signHashAlg);
            centralAuthMethod.setCertID (signCert);
            centralAuthMethod.initSign(signCertKey);

            hashOutput.addSignature (centralAuthMethod);
        }

        // this section get cert path from cert (signed)
        boolean hasSignCertPath = (signCertList != null) && !signCertList.isEmpty();
        // Recipient paths are written only with an encrypted directory.
        boolean hasRecipientsCertPath = (isEncrypt && recipients != null) && !recipients.isEmpty();

        byte[] signCertPath = null;
        byte[] recipientsCertPath = null;
        if (hasSignCertPath || hasRecipientsCertPath)
        {
            try
            {
                // Both paths are encoded in the PKCS7 form.
                CertificateFactory factory = CertificateFactory.getInstance("X.509");

                if (hasSignCertPath)
                    signCertPath = factory.generateCertPath(signCertList).getEncoded("PKCS7");

                if (hasRecipientsCertPath)
                    recipientsCertPath = factory.generateCertPath(recipients).getEncoded("PKCS7");
            }
            catch (CertificateException ex)
            {
                throw new ArchiveException(ex.getMessage());
            }
        }

        // Sum of directory bytes before compression and encryption, stored as normalSize for an
        // encrypted directory.
        long normalSize = 0;
        if (isEncrypt)
        {
            // An encrypted directory starts with an extra data record holding the directory
            // signature (22), signer path (20) and recipient path (25).
            ZipCentralExtraData extraData = new ZipCentralExtraData();

            // Add master information
            if (centralAuthMethod != null)
            {
                byte[] data = new byte[centralAuthMethod.sizeMax(1)];
                centralAuthMethod.save(data, 0, 1);
                extraData.addExtraField((short) 22, data);
            }
            if (signCertPath != null)
            {
                byte[] data = new byte[2 + signCertPath.length];
                // Each certificate path field is prefixed with a 16-bit value of 1.
                BufferUtil.save16(data, 0, 1);
                System.arraycopy(signCertPath, 0, data, 2, signCertPath.length);
                extraData.addExtraField((short) 20, data);
            }
            if (recipientsCertPath != null)
            {
                byte[] data = new byte[2 + recipientsCertPath.length];
                BufferUtil.save16(data, 0, 1);
                System.arraycopy(recipientsCertPath, 0, data, 2, recipientsCertPath.length);
                extraData.addExtraField((short) 25, data);
            }

            short extraSize = extraData.getSize();
            if (extraSize > 0)
            {
                // Record layout is a 4-byte signature, a 4-byte size, then extraSize bytes of
                // fields.
                byte[] header = new byte[8 + extraSize];
                BufferUtil.save32(header, 0, 0x08064B50);
                BufferUtil.save32(header, 4, extraSize);

                extraData.save(header, 8, extraSize);

                hashOutput.write(header);

                normalSize += header.length;
            }
        }

        int count = items.size();
        for (int k = 0; k < count; k++)
        {
            ZipArchiveEntry entry = items.get(k);
            // Without directory encryption, the directory signature and signer path go into the
            // first entry's central record instead.
            if (k == 0 && !isEncrypt)
            {
                if (centralAuthMethod != null)
                {
                    byte[] data = new byte[centralAuthMethod.sizeMax(1)];
                    centralAuthMethod.save(data, 0, 1);
                    entry.addExtraField((short) 22, data);
                }
                if (signCertPath != null)
                {
                    byte[] data = new byte[2 + signCertPath.length];
                    BufferUtil.save16(data, 0, 1);
                    System.arraycopy(signCertPath, 0, data, 2, signCertPath.length);
                    entry.addExtraField((short) 20, data);
                }
            }

            // compressed directory data
            normalSize += entry.writeCentral(hashOutput, headerFlags);

        }
        // Closing flushes the compressor and cipher and finishes the hashing, so the counter is
        // complete before it is read.
        hashOutput.close();
        // end of section for weaving streams

        if (hmac != null)
        {
            // Written unencrypted after the directory data and counted in directoryLength.
            byte[] macValue = hmac.getValue();

            byte[] data = new byte[6 + macValue.length];
            BufferUtil.save32(data, 0, 0x03014B50);
            BufferUtil.save16(data, 4, macValue.length);
            System.arraycopy(macValue, 0, data, 6, macValue.length);

            countedOutput.write(data);
        }

        // directoryLength covers the directory data and any MAC; directorySize also covers the
        // signature record.
        long directoryLength = countedOutput.getLength();
        long directorySize = directoryLength;

        // Add Central Directory Signature
        if (centralAuthMethod != null)
        {
            // Signed only now, once every directory byte has been hashed.
            centralAuthMethod.sign();

            int size = centralAuthMethod.sizeMax(1);

            byte[] data = new byte[6 + size];
            BufferUtil.save32(data, 0, 0x05054B50);
            BufferUtil.save16(data, 4, size);
            centralAuthMethod.save(data, 6, 1);
            countedOutput.write(data);

            directorySize += data.length;
        }

        // Save
        centralEnd.currentItemCount = items.size();
        // The end record goes in the current segment, which may differ from the directory's
        // starting segment.
        centralEnd.currentSegment = output.getSegment();
        centralEnd.totalItemCount = items.size();
        centralEnd.directorySize = directorySize;
        centralEnd.directoryOffset = centralOffset;

        centralEnd.directorySegment = centralSegment;

        // The end record describes the directory encryption only when it was applied.
        if (isEncrypt)
        {
            // Encryption

            centralEnd.compressMethod = (short)method;
            centralEnd.encryptMethod = (short)cryptAlg;
            centralEnd.encryptLength = (short)cryptLen;
            centralEnd.encryptFlags = (short)cryptFlags;

            if (centralAuthMethod != null)
                centralEnd.hashAlg = (short)centralAuthMethod.getHashAlgID ();

            // Sizes of the directory data
            centralEnd.compressSize = directoryLength;
            // compressSize counts the stored bytes including any MAC; normalSize counts the plain
            // directory bytes.
            centralEnd.normalSize   = normalSize;
        }
        output.setAtomic (true);
        // Written after directorySize is taken, so the end record is not counted in it.
        centralEnd.write(countedOutput, output.getOffset());
        output.setAtomic (false);
        // Flushes the end record through to the segmented output.
        countedOutput.flush();
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            close();
        }
        finally
        {
            super.finalize();
        }
    }

    // ------------------------------

    protected OutputStream getCompressStream(OutputStream output, int method, int compressLevel) throws IOException
    {
        // Wraps output in the compressor for method; 0 returns the stream unchanged and an unknown
        // method throws.
        if (!allowCompress(method))
            throw new ArchiveException("Compression method not licensed");
        switch (method)
        {
        case 0: // store
            break;
        case 10: // implode
            // Example: level 9 passes 1 for bit 0 and 8 for the remaining bits.
            output = new ImplodeOutputStream(output, (compressLevel & 1) == 1 ? 1 : 0, compressLevel & 0xFFFE);
            break;

        case 8: // deflate
            output = new DeflateOutputStream(output, compressLevel, true);
            break;
        case 9: // deflate64
            output = new DeflateOutputStream(output, compressLevel, false);
            break;

        case 98: // ppmd
        {
            // Example: level 6 gives header 0xF5, written as bytes 0xF5 and 0x00 before the PPMd
            // data.
            int level = compressLevel;
            if (level < 2)
                level = 2;
            else if (level > 16)
                level = 16;
            int header = (level - 1) | 0xF0;
            output.write(header & 0xFF);
            output.write(header >>> 8);
            output = new PPMDOutputStream(output, 16, level);
            break;
        }

        case 12: // bzip2
            output = new CBZip2OutputStream(output, compressLevel);
            break;

        case 14: // lzma

            // Dictionary is 4096 bytes for unknown sizes, the size rounded up to a multiple of 512
            // otherwise, and capped at 0x1000000. Example: 1000 bytes gives 1024.
            int dicSize = 4096;

            if (currentMaxSize >= 0x1000000)
                dicSize = 0x1000000;
            else if (currentMaxSize > 0)
                dicSize = (int)(currentMaxSize / 512 + (currentMaxSize % 512 > 0 ? 1 : 0)) * 512;

            // Four property bytes precede the LZMA stream.
            byte[] props = {4, 65, 5, 0};
            output.write (props, 0, 4);


            LZMAOutputStream lzma;
            lzma = new LZMAOutputStream(output);
            lzma.SetDictionarySize(dicSize);
            lzma.SetNumFastBytes(128);
            lzma.SetMatchFinder(1);
            // Unknown sizes need the end marker so the decoder can find the end of the data.
            lzma.SetEndMarkerMode (true);
            lzma.SetLcLpPb(3, 0, 2);
            output = lzma;
            break;
        default:
            throw new ArchiveException("Invalid compression method");
        }
        return output;
    }

    // ------------------------------------------------------------
    // Encryption Functions
    // ------------------------------------------------------------

    protected OutputStream getCryptStream(ZipArchiveEntry entry, OutputStream output) throws IOException
    {
        // Algorithm 0 adds no cipher, so callers can wrap unconditionally.
        if (cryptAlg == 0)
            return output;

        if (!allowEncrypt(cryptAlg))
            throw new ArchiveException("Encryption method not licensed");

        // Traditional Zip and WinZip AES use their own streams and write no strong encryption
        // records.
        if (cryptAlg == 1)
        {
            return new ZipEncryptOutputStream(output, entry, password);
        }
        if (cryptAlg == 3)
        {
            return new WinZipAESOutputStream(session, output, cryptLen, password);
        }
        try
        {
            // The strong encryption header is a 2-byte random length, 16 random bytes, a 4-byte
            // record length, and the sub-method record without its verify data. The verify bytes
            // follow through the cipher.
            byte[] lenbuf = new byte[4];

            byte random[] = provider.getRandom(16);
            BufferUtil.save16(lenbuf, 0, random.length);
            output.write(lenbuf, 0, 2); // random length (2)
            output.write(random);

            if (cryptMaster == null)
            {
                // The flags are trimmed by licensing before the master is built; if neither the
                // password nor the recipient bit survives, the call fails.
                int tmpFlags = cryptFlags;


                if (!allowEncryptPassword())
                    tmpFlags &= ~1;
                if (!allowEncryptCertificate())
                    tmpFlags &= ~2;

                if ((tmpFlags & 3) == 0)
                    throw new ArchiveException("Encryption method not licensed");

                // Bit 0x4000 is kept only when the recipient bit remains.
                if ((tmpFlags & 2) != 2)
                {
                    // raw CID not allowed without recipients
                    tmpFlags &= ~0x4000;
                }

                cryptMaster = new CryptoMethod(session, provider);
                cryptMaster.init(tmpFlags, cryptAlg, cryptLen);
                cryptMaster.recipientCerts = recipients;
                cryptMaster.deriveKey(password);
            }

            // Each entry and the directory get their own sub-method derived from the master and
            // the fresh random bytes.
            CryptoMethod subMethod = cryptMaster.adjustKey(true, random);


            OutputStream encryptStream = subMethod.getEncryptStream(output, random);

            // sizeMax(3) sizes the form-3 record; its tail is the verify data held back below.
            byte[] subMethodBuffer = new byte[subMethod.sizeMax(3)];
            subMethod.save(subMethodBuffer, 0, 3);

            BufferUtil.save32(lenbuf, 0, subMethodBuffer.length);
            output.write(lenbuf, 0, 4); // record length (4)

            // Write the CryptoMethod info without the verify data
            output.write(subMethodBuffer, 0, subMethodBuffer.length - subMethod.verify.length);

            // Update central
            if (entry != null)
            {
                // Entries also carry the form-2 record as central extra field 23 and raise the
                // version needed to extract.
                byte[] extra = new byte[subMethod.sizeMax(2)];
                subMethod.save(extra, 0, 2);

                entry.addExtraField((short) 23, extra);
                entry.setVersionToExtract(cryptMaster.getVersionToExtract());
            }

            // The verify data goes through the cipher
            encryptStream.write(subMethod.verify);

            // The sub-method's MAC, if any, is written by closeEntry or finish after the data.
            hmac = subMethod.hmac;

            return encryptStream;
        }
        catch (GeneralSecurityException ex)
        {
            // Crypto failures surface as ArchiveException with the original message.
            throw new ArchiveException(ex.getMessage());
        }

    }

    // ------------------------------

    /**
     * Compute the password (1) and recipient (2) bits of the encrypt flags
     * and clear the central directory encryption bit of the zip flags when
     * nothing is encrypted.
     *
     * @return boolean True if zip data is encrypted, false otherwise
     */
    protected boolean validateEncryption()
    {
        // Bits 0 and 1 are rebuilt from scratch on every call. Example: a password with cryptAlg 0
        // sets bit 0 and picks 26128; recipients with cryptAlg 1 set bit 1 and also switch to
        // 26128.
        cryptFlags &= ~3;
        boolean isEncrypt = false;
        boolean isStrongRequired = false;

        if (password != null)
        {
            cryptFlags |= 1;
            isEncrypt = true;
            if (cryptAlg == 0) // use default
                cryptAlg = 26128; // AES 256
        }
        if (!recipients.isEmpty())
        {
            cryptFlags |= 2;
            isEncrypt = true;
            isStrongRequired = true;
        }


        // encrypt set but no flags
        if ((zipFlags & 1) > 0)
        {
            // With nothing to encrypt, the central directory encryption bit is dropped for the
            // rest of the archive.
            if (!isEncrypt)
                zipFlags &= ~1;
            else
                isStrongRequired = true;
        }

        // Recipients and central directory encryption need a strong algorithm
        if (isStrongRequired)
        {
            // Traditional Zip and none are replaced, while WinZip AES and other strong ids stay.
            if (cryptAlg == 0 ||  cryptAlg == 1) // no encryption or Zip
                cryptAlg = 26128; // AES 256
        }

        return isEncrypt;
    }

    // -----------------------------------------------------------------------------------------------

    public String getComment()
    {
        // May be null until set; setPassword rewrites it when KMS info is used.
        return centralEnd.comment;
    }

    /**
     * Set the encryption algorithm with its default length.
     *
     * @param method the encryption algorithm id
     */
    @Override
    public void setCryptAlgorithm(int method)
    {
        // Length 0 lets setCryptAlgorithm choose the algorithm's default.
        setCryptAlgorithm(method, 0); // default
    }

    /**
     * Set the encryption algorithm and key length. The length is only used
     * for WinZip AES (3), where values other than 128, 192 and 256 select 256;
     * the other algorithms use a fixed length.
     *
     * @param method the encryption algorithm id
     * @param length the key length in bits
     */
    public void setCryptAlgorithm(int method, int length)
    {
        // The crypt alg cannot be set after init
        if ((zipFlags & 1) > 0 && cryptMaster != null)
            return;

        // Most ids force a fixed length; only WinZip AES keeps 128, 192 or 256, and unknown ids
        // throw.
        switch (method)
        {
            case 0: // none
                length = 0;
                break;
            case 1: // zip
                length = 96;
                break;
            case 3: // WinZip AES
                switch (length)
                {
                    case 128:
                    case 192:
                    case 256:
                        break;
                    default:
                        length = 256;
                        break;
                }
                break;
            case 26115:
                length = 168;
                break;
            case 26373:
            case 26374:
                length = 128;
                break;
            case 26126: // AES 128
                length = 128;
                break;
            case 26127: // AES 192
                length = 192;
                break;
            case 26128: // AES 256
                length = 256;
                break;

            default:
                throw new IllegalArgumentException("Encryption algorithm not supported: " + method);
        }

        // Clearing the master makes the next encrypted entry derive a new key with these settings.
        this.cryptAlg = method;
        this.cryptLen = length;
        this.cryptMaster = null;
    }

    /**
     * Ignored once central encryption has built the master.
     */
    public void setPassword(byte[] password, KMSInfo kmsInfo)
    {
        // The password cannot be set after init
        if ((zipFlags & 1) > 0 && cryptMaster != null)
            return;

        this.password = password;
        this.kmsInfo = kmsInfo;

        // Without KMS info, an existing comment of the form @provider=identifier is cleared to an
        // empty string.
        if (kmsInfo == null) {
            KMSInfo info = parseCommentAsKmsInfo();
            if (info != null) {
                centralEnd.comment = "";
            }
        }
        else if ((zipFlags & 1) == 1) {
            // With central encryption, the comment becomes "@" plus the provider (or a default
            // name) plus "=" plus the UTF-8 identifier.
            String providerName = kmsInfo.provider == null ? "Smartcrypt" : kmsInfo.provider;
            byte[] identifier = kmsInfo.data == null ? new byte[0] : kmsInfo.data;
            try
            {
                String identifierString = new String(identifier, "UTF-8");
                centralEnd.comment = "@" + providerName + "=" + identifierString;
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError("UTF-8 encoding is require by all JVM implementations. Exception: "
                        + e.getMessage());
            }
        }

        // The next encrypted entry derives its key from the new password.
        this.cryptMaster = null;
    }

    /** {@inheritDoc} */
    @Override
    public void addRecipient(X509Certificate recipient)
    {
        // Duplicates are not filtered, unlike the signature certificate list.
        if (recipient == null)
            throw new NullPointerException("Recipient certificate is null");
        // Recipients cannot be added after init
        if ((zipFlags & 1) > 0 && cryptMaster != null)
            return;
        // The non-empty list turns on recipient encryption at the next validateEncryption.
        this.recipients.add(recipient);
        this.cryptMaster = null;
    }

    // ------------------------------------------------------------
    // Signature Functions
    // ------------------------------------------------------------

    public void setSignatureCert(KeyStore keystore, String alias, char[] password) throws CertificateException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException
    {
        // Does nothing when signing is not allowed.
        if (!allowSignature())
            return;

        // A missing alias yields null certificate, key and chain; the null key then leaves signing
        // off.
        X509Certificate signCert = (X509Certificate)keystore.getCertificate(alias);
        Key signCertKey = keystore.getKey(alias, password);
        Certificate[] signCertList = keystore.getCertificateChain(alias);

        // Fall back to the first certificate of the chain
        if (signCertList != null && signCert == null)
            signCert = (X509Certificate)signCertList[0];

        // The chain is added separately with addSignatureCertPath, so passing null here does not
        // clear it.
        setSignatureCert(signCert, signCertKey, null);

        // Add the cert list
        if (signCertList != null)
            addSignatureCertPath(signCertList);
    }

    public void setSignatureCert(X509Certificate signCert, Key privateKey, X509Certificate[] chain)
    {
        if (!allowSignature())
            return;
        this.signCert = signCert;
        // The key must be a PrivateKey; another Key type fails the cast.
        signCertKey = (PrivateKey)privateKey;
        // Add the cert list
        if (chain != null && chain.length > 0)
        {
            // Appends without duplicates and never removes certificates from an earlier call.
            if (signCertList == null)
                signCertList = new ArrayList<X509Certificate>();
            for (int k = 0; k < chain.length; k++)
            {
                if (!signCertList.contains(chain[k]))
                    signCertList.add(chain[k]);
            }
        }
    }

    @Override
    public void setSignatureHashAlgorithm(int method)
    {
        // Accepts five ids; any other value throws and leaves signHashAlg unchanged.
        if (method == -32765 || method == -32764)
        {
            // ok
        }
        else
        if (method == -32756 || method == -32755 || method == -32754)
        {
        }
        else
        {
            throw new IllegalArgumentException("Hash algorithm not supported: " + method);
        }
        // Stores the low 16 bits as a short; in-range negative ids such as -32764 keep their
        // value.
        this.signHashAlg = (short)(method & 0xFFFF);
    }

    /**
     * An explicit fileName is used as is; otherwise the name comes from the file according to
     * pathStore.
     */
    public ZipArchiveEntry createArchiveEntry(File file, String fileName) throws IOException
    {
        String entryName = fileName;
        if (entryName == null)
        {
            if (file == null)
                throw new IllegalArgumentException("file and entry name are both null");
            // pathStore 0 or 2 keeps the bare name, 1 strips relativePath plus one separator
            // character, and any other value keeps the absolute path.
            switch (pathStore)
            {
            case 0:
            case 2:
                entryName = file.getName ();
                break;
            case 1: // relative
                entryName = file.getAbsolutePath ();
                // The prefix test honours the session's case setting and compares relativePathLen
                // characters.
                if (relativePath != null && entryName.regionMatches (session.ignoreCase, 0, relativePath, 0, relativePathLen))
                    entryName = entryName.substring (relativePathLen + 1);
                break;
            default:
                entryName = file.getAbsolutePath();
                break;
            }
        }
        ZipArchiveEntry entry = new ZipArchiveEntry(entryName, file);
        // Default Unix permissions 0666
        entry.setUnixMode(0666);
        // A null file is allowed and gives an entry with no attributes set here; a path that is
        // neither a file nor a directory throws.
        if (file != null)
        {
            if (file.isFile())
            {
                // Files get the archive attribute 128 and directories get 16.
                entry.setAttributes(128); // archive
            }
            else
            if (file.isDirectory())
            {
                entry.setAttributes(16); // directory
            }
            else
                throw new FileNotFoundException(file.getPath());
        }
        return entry;
    }

    /**
     * Streams input into a new entry; on an IOException the entry is cancelled and the exception
     * rethrown, otherwise it is closed.
     */
    public void addEntry(ArchiveEntry entry, InputStream input) throws IOException
    {
        putNextEntry(entry, null);
        try
        {
            // copyStream closes input when it completes normally.
            copyStream(input, this);
        }
        catch (IOException ex)
        {
            cancelEntry();
            throw ex;
        }
        closeEntry();
    }

    /**
     * Append all certificates from a certificate path that are not already in the list of certificates.
     *
     * @param chain certificate path (need not only be signature certificate)
     */
    void addSignatureCertPath(Certificate[] chain)
    {
        // Casts each certificate to X509Certificate and skips any already present.
        if (signCertList == null)
            signCertList = new ArrayList<X509Certificate>();
        for (int k = 0; k < chain.length; k++)
        {
            X509Certificate cert = (X509Certificate)chain[k];
            if (!signCertList.contains(cert))
                signCertList.add(cert);
        }
    }

    private KMSInfo parseCommentAsKmsInfo() {
        KMSInfo kmsInfo = null;
        String comment = getComment();
        if (null != comment) {
            int iPos = comment.indexOf("=");
            if (iPos > 0 && comment.codePointAt(0) == '@') {
                String providerSlice = comment.substring(1, iPos);
                String provider = "".equals(providerSlice) ? null : providerSlice;
                String dataSlice = comment.substring(iPos + 1);
                String identifier = "".equals(dataSlice) ? null : dataSlice;
                kmsInfo = KMSInfo.create(provider, identifier);
            }
        }
        return kmsInfo;
    }
}
