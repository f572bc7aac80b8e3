/*
 * Reads a ZIP archive from a seekable stream, turns its central directory into a name-keyed map of
 * entries, and builds a layered read stream for each entry. The directory may itself be
 * compressed, strongly encrypted and signed. Its records are parsed, certificates and signing data
 * are pulled from the extra fields, and an HMAC and a digital signature record that follow it are
 * checked. Entry data passes through a bounded substream, then decryption, decompression, progress
 * reporting, hashing and signature feeding, and optional line translation. An ExtractContext
 * shared by that chain lets verifyExtraction check CRC, HMAC and signatures once the caller has
 * read the stream. Keys derived for strong decryption are kept in cryptMaster and tried first for
 * later entries, and certificates are cached by findCertificate; open must run before
 * getInputStream, and close resets the per-archive state.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveEntry;
import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.ArchiveFile;
import com.ralrizo.archive.HashMac;
import com.ralrizo.archive.InputSubStream;
import com.ralrizo.archive.KeyStorePasswordListener;
import com.ralrizo.archive.LineTranslateInputStream;
import com.ralrizo.archive.PKSession;
import com.ralrizo.archive.PasswordListener;
import com.ralrizo.archive.SeekInputStream;
import com.ralrizo.dcl.ExplodeInputStream;
import com.ralrizo.deflate.InflateInputStream;
import com.ralrizo.lzma.LZMAInputStream;
import com.ralrizo.ppmd.PPMDInputStream;
import com.ralrizo.util.BufferUtil;
import com.ralrizo.util.FileNameUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.apache.bzip2.CBZip2InputStream;

/**
 * Reader side of a ZIP archive. The ZipArchiveOutput settings setCryptAlgorithm and
 * setSignatureHashAlgorithm do nothing here, and addRecipient only collects certificates.
 */
public class ZipFile extends ArchiveFile implements ZipArchiveOutput {

    /**
     * Sign status values
     */
    protected static final byte SIGNATURE_NONE = 0;
    /**
     * Values held in centralSignStatus and passed as the status of the central ZipSignature. The
     * status stays NONE until a central signing field is seen. It becomes INVALID when certificate
     * decoding or signing-field loading fails, or when the signature check starts, and becomes
     * VALID only after verify succeeds.
     */
    protected static final byte SIGNATURE_VALID = 1;
    protected static final byte SIGNATURE_INVALID = 2;

    /**
     * Null while no archive is open; getInputStream then throws "Archive is closed". Positions are
     * addressed by segment and offset.
     */
    protected ZipSplitInputStream archiveStream;
    protected File archiveFile;

    /**
     * Entries keyed by name, where duplicate names have been renamed; loadDirectory replaces the
     * whole map on each open.
     */
    protected HashMap<String, ZipArchiveEntry> items = new HashMap<String, ZipArchiveEntry>();
    protected ZipCentralEnd centralEnd = new ZipCentralEnd();
    /**
     * Certificates decoded from the PKCS#7 blob in extra field 20; findCertificate matches
     * certificate IDs against this array.
     */
    protected X509Certificate certStore[];
    /**
     * Non-null once extra field 22 has been loaded, which marks the central directory as signed
     * and changes how loadDirectory ends its loop.
     */
    protected CertAuthMethod centralAuthMethod;
    protected byte centralSignStatus = SIGNATURE_NONE;
    /**
     * Fixed at construction and passed to ZipCertificate.getInstance for every certificate lookup.
     */
    protected Date evaluationDate = new Date();
    /**
     * Lazily created cache of ZipCertificate objects already built from certStore, searched before
     * certStore.
     */
    protected List<ZipCertificate> certList;
    protected CryptoProvider provider;
    /**
     * Each CryptoMethod that has produced a working decryption stream is appended here. Later
     * strong-encrypted entries try these keys before asking for a password or using the keystore.
     */
    protected List<CryptoMethod> cryptMaster;
    /**
     * Filled by addRecipient.
     */
    protected List<X509Certificate> recipients;
    protected KeyStore keyStore;
    protected KeyStorePasswordListener keyStorePasswordListener;
    protected PasswordListener passwordListener;
    /**
     * Parsed lazily from the archive comment by getKMSInfo.
     */
    protected KMSInfo kmsInfo;

    public ZipFile(PKSession session) {
        super();

        // A session is required because the hash, signature and crypto objects are built from it.
        if (session == null)
            throw new NullPointerException("Session is null");
        this.session = session;

        provider = new CryptoProvider();
        cryptMaster = new ArrayList<CryptoMethod>();
        recipients = new ArrayList<X509Certificate>();

        // The relative path defaults to the canonical current directory; if resolving it throws,
        // the path is set to null instead of failing construction.
        try {
            setRelativePath(new File(".").getCanonicalPath());
        } catch (Exception e) {
            setRelativePath(null);
        }
    }

    /**
     * Sets the KeyStore instance used when decrypting entries protected using the certificate method.
     * @param store store.
     * @param listener the keystore password listener used by the application to get the password to access the KeyStore.
     */
    public void setKeyStore(KeyStore store, KeyStorePasswordListener listener) {
        keyStore = store;
        keyStorePasswordListener = listener;
    }

    /**
     * Sets the password listener instance used by the ZipFile
     * when an operation on an encrypted entry requires a password.
     * @param passwordListener password listener.
     */
    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    /**
     * Open an existing ZIP archive for item listing and extracting.
     *
     * @param fileName name used when reporting on the central directory.
     * @param stream  the archive stream.
     * @return <code>false</code> if the stream is too short to hold a ZIP archive.
     * @throws IOException if an I/O error occurs.
     */
    public boolean open(String fileName, SeekInputStream stream) throws IOException {
        // Closing first means reopening the same ZipFile drops the earlier entries, stream,
        // certificates and signature status.
        close();

        // 22 bytes is the size of the smallest end-of-central-directory record, so a shorter
        // stream cannot be a ZIP archive; this case returns false rather than throwing.
        if (stream.length() < 22L)
            return false;

        // load returns false when no end record is found, which is reported as error code 3.
        if (!centralEnd.load(stream))
            throw new ArchiveException(3, "Unable to locate ZIP central signature");

        // Only a directory that begins in segment 0 can be read through this single stream.
        if (centralEnd.directorySegment != 0)
            throw new ArchiveException(1, "Unable to open split archive using streaming interface");

        archiveStream = new ZipSplitInputStream(stream);

        return loadDirectory(fileName);
    }

    /**
     * Load the entries from this archive.<br>
     * This is the workhorse method of the <code>open()</code> method.
     */
    boolean loadDirectory(String fileName) throws IOException {
        // The version is stored as major times ten plus minor, so 63 means 6.3. Anything above 65
        // is rejected; for example 70 is reported as "7.0".
        if (centralEnd.versionToExtract > 65) {
            String version = "" + (centralEnd.versionToExtract / 10) + "." + (centralEnd.versionToExtract % 10);
            throw new ArchiveException(4, "This archive requires a product compliant with ZIP APPNOTE version " + version);
        }

        // The initial capacity lets totalItemCount entries fit under the default 0.75 load factor
        // without rehashing. For example, 300 items give 300 / 0.75 + 1 = 401.
        items = new HashMap<String, ZipArchiveEntry>((int) ((double) centralEnd.totalItemCount / 0.75 + 1.0));
        archiveStream.seek(centralEnd.directorySegment, centralEnd.directoryOffset);
        // Collects the HMAC produced when the directory is strongly decrypted, so it can be
        // compared after parsing.
        ExtractContext workContext = new ExtractContext(fileName);

        /* Create the Central Directory input; set when the directory is compressed or encrypted */
        boolean isCentralEncrypted = false;
        InputStream workStream;
        InputStream hmacStream = null;
        // An uncompressed, unencrypted directory is read straight from the archive. Otherwise
        // reads are bounded to compressSize so the decoders cannot run into the data that follows.
        if (centralEnd.compressMethod == 0 && centralEnd.encryptMethod == 0) {
            workStream = archiveStream;
        } else {
            InputStream fileStream;
            fileStream = new BufferedInputStream(new InputSubStream(archiveStream, centralEnd.compressSize));
            // Keeps the raw bounded stream. The decryption layer is limited short of the HMAC
            // record, so later reads from here start at that record.
            hmacStream = fileStream;
            isCentralEncrypted = true;
            if (centralEnd.encryptMethod == 0) {
                workStream = getDecompressStream(fileStream, centralEnd.compressMethod, -1);
            } else {
                try {
                    // The item is null because the directory is not an entry;
                    // getStrongDecryptStream then takes KMS information from the archive comment.
                    workStream = getStrongDecryptStream(workContext, fileStream, null, centralEnd.compressSize);
                } catch (GeneralSecurityException e) {
                    throw new ArchiveException(5, e.getMessage());
                }
                if (workStream == null)
                    throw new ArchiveException(5, "Unable to decrypt central directory");
                workStream = getDecompressStream(workStream, centralEnd.compressMethod, -1);
            }
        }
        workStream = new BufferedInputStream(workStream);

        /* Read and decompress the Central Directory */
        HashInputStream dirStream = new HashInputStream(session, workStream, false);
        dirStream.mark(32768);
        int readCount;
        byte[] buffer = new byte[4];
        int itemCount;
        // Each pass reads one 4-byte record signature; a short read ends the directory.
        for (itemCount = 0; (readCount = dirStream.read(buffer, 0, 4)) == 4; itemCount++) {
            /* Read and process the header signature */
            int sign = BufferUtil.load32(buffer, 0);
            // This signature is honoured only as the very first record of a compressed or
            // encrypted directory. Its body is a 4-byte length followed by extra fields.
            if (sign == 0x08064b50 && itemCount == 0 && isCentralEncrypted) {
                /* Read and process the central extra data */
                readCount = dirStream.read(buffer, 0, 4);
                if (readCount != 4)
                    throw new ArchiveException("Invalid central header");
                int extraSize = BufferUtil.load32(buffer, 0);
                if (extraSize > 0) {
                    ZipCentralExtraData extra = new ZipCentralExtraData();
                    extra.read(dirStream, extraSize);
                    /* Parse recognised items */
                    int extraCount = extra.getExtraFieldCount();
                    for (int extraIdx = 0; extraIdx < extraCount; extraIdx++) {
                        ZipExtraField field = extra.getExtraField(extraIdx);
                        if (field.getID() == 20) {
                            // The first two bytes give the field type; only type 1 is decoded,
                            // from offset 2 onward.
                            int fieldType = BufferUtil.load16(field.data, 0);
                            if (fieldType == 1) {
                                /* Certificates are encoded as a PKCS#7 object */
                                ByteArrayInputStream memStrm = new ByteArrayInputStream(field.data, 2, field.data.length - 2);
                                try {
                                    CertificateFactory factory = CertificateFactory.getInstance("X.509");
                                    Collection<?> certs = factory.generateCertificates(memStrm);
                                    certStore = (X509Certificate[]) certs.toArray(new X509Certificate[certs.size()]);
                                } catch (Exception e) {
                                    // A certificate blob that cannot be decoded marks the central
                                    // signature invalid, but directory parsing continues.
                                    centralSignStatus = SIGNATURE_INVALID;
                                }
                            }
                        } else if (field.getID() == 22) {
                            try {
                                centralAuthMethod = new CertAuthMethod(session);
                                centralAuthMethod.load(field.data, 0, 0);
                            } catch (ArchiveException e) {
                                centralSignStatus = SIGNATURE_INVALID;
                            }
                        }
                    }
                    /*
                     * If the central directory is signed, initialize the hash stream for verify
                     */
                    if (centralAuthMethod != null) {
                        // The verification key is set only when the signer's certificate is found;
                        // the signature is attached to the stream either way.
                        ZipCertificate foundCert = findCertificate(centralAuthMethod.certID, evaluationDate);
                        if (foundCert != null)
                            centralAuthMethod.initVerify(foundCert.getCertificate());
                        dirStream.addSignature(centralAuthMethod);
                        dirStream.reset();  // Return to mark
                        // Skips the 4-byte signature, the 4-byte length and the extraSize bytes of
                        // the extra record to return to the first central header.
                        dirStream.skip(extraSize + 8);
                    }
                }
                // After the extra record comes the first real header signature; if it is missing,
                // the directory is empty.
                readCount = dirStream.read(buffer, 0, 4);
                if (readCount != 4)
                    break;
                sign = BufferUtil.load32(buffer, 0);
            }
            // Any other signature ends parsing, including the end record and the signature record
            // checked further below.
            if (sign != 0x02014b50)
                break;    // Only support central headers
            ZipArchiveEntry item = new ZipArchiveEntry();
            // readCentral returns the bytes it consumed after the 4-byte signature, which is used
            // to skip back past the first header after a rewind.
            int loadCount = item.readCentral(dirStream, 1);
            // parseItem may set centralAuthMethod from this entry's field 22, which is why the
            // signed-directory check comes after it.
            parseItem(item);
            /*
             * If the central directory is signed, initialize the hash stream for verify
             */
            if (itemCount == 0 && !isCentralEncrypted && centralAuthMethod != null) {
                ZipCertificate foundCert = findCertificate(centralAuthMethod.certID, evaluationDate);
                if (foundCert != null)
                    centralAuthMethod.initVerify(foundCert.getCertificate());
                dirStream.addSignature(centralAuthMethod);
                dirStream.reset();  // Return to mark
                dirStream.skip(loadCount + 4);
            }
            /*
             * Duplicate item names are renamed
             */
            String itemName = item.name;
            // incrementName is applied until the name is unused. Code 13 reports the original
            // name, and the entry stays reachable only under its new name.
            if (items.containsKey(itemName)) {
                item.name = FileNameUtil.incrementName(itemName);
                while (items.containsKey(item.name))
                    item.name = FileNameUtil.incrementName(item.name);
                reportProgressResult(item, 13, itemName, 0);
            }
            items.put(item.name, item);
            // With a signed directory, the loop stops right after the last counted entry instead
            // of reading another 4-byte signature. This leaves the following signature record
            // unread for the check below.
            if (centralAuthMethod != null) {
                if (itemCount + 1 == centralEnd.totalItemCount)
                    break;
            }
        }
        // The check runs only for a directory that was decrypted with an HMAC. The record is a
        // 4-byte signature and a 2-byte length that must equal the HMAC size, followed by the
        // value. A short or mismatched header skips the check; only differing values throw.
        if (workContext.hmac != null && hmacStream != null) {
            byte[] expectedHMAC = workContext.hmac.getValue();
            byte[] storedHMAC = new byte[6];
            readCount = hmacStream.read(storedHMAC);
            if (readCount == storedHMAC.length) {
                int ph_sign = BufferUtil.load32(storedHMAC, 0);
                int ph_len = BufferUtil.load16_int(storedHMAC, 4);
                if (ph_sign == 0x03014b50 &&
                        ph_len == workContext.hmac.getValueSize()) {
                    storedHMAC = new byte[expectedHMAC.length];
                    readCount = hmacStream.read(storedHMAC);
                    if (readCount == storedHMAC.length) {
                        if (!Arrays.equals(expectedHMAC, storedHMAC))
                            throw new ArchiveException(5, "Central directory HMAC does not match");
                    }
                }
            }
        }

        /* Check for central signature */
        if (centralAuthMethod != null && allowSignature(false)) {
            centralSignStatus = SIGNATURE_INVALID;
            InputStream stream;
            // An encrypted directory's signature record lies in the raw archive after the
            // encrypted block; a plain directory's follows the last header in the same stream.
            if (isCentralEncrypted)
                stream = new BufferedInputStream(archiveStream);
            else
                stream = workStream;
            byte[] buf = new byte[6];
            int sigTrust = 0;
            readCount = stream.read(buf);
            if (readCount == 6) {
                int ph_sign = BufferUtil.load32(buf, 0);
                int ph_len = BufferUtil.load16(buf, 4);
                // A 6-byte header of signature and 2-byte length precedes the signing data; a zero
                // length skips verification but still reports progress.
                if (ph_sign == 0x05054b50 && ph_len > 0) {
                    byte[] headBuf = new byte[ph_len];
                    readCount = stream.read(headBuf);
                    if (readCount == headBuf.length) {
                        CertAuthMethod sign = new CertAuthMethod(session);
                        sign.load(headBuf, 0, 0);
                        // Only the signature bytes come from this record; the certificate ID and
                        // hash setup come from field 22.
                        centralAuthMethod.signData = sign.signData;
                        if (centralAuthMethod.cert != null && centralAuthMethod.verify())
                            centralSignStatus = SIGNATURE_VALID;
                        ZipCertificate cert = findCertificate(centralAuthMethod.certID, evaluationDate);
                        if (cert != null)
                            sigTrust = cert.getTrust();
                    }
                }
            }
            // Reported as begin and end code 4 around result code 5 (0 for valid, 1 otherwise) and
            // code 6 carrying the trust value, which stays 0 when the certificate is not found.
            reportProgressBegin(null, 4, centralAuthMethod.cert, 0);
            reportProgressResult(null, 5, centralAuthMethod.cert, (centralSignStatus == SIGNATURE_VALID) ? 0 : 1);
            reportProgressResult(null, 6, centralAuthMethod.cert, sigTrust);
            reportProgressEnd(null, 4, centralAuthMethod.cert, 0);
        }
        if (archiveFile != null) archiveFile.getCanonicalPath();

        return true;
    }

    @Override
    public void close() {
        try {
            // Failures while closing are ignored; the stream reference is dropped either way, so
            // later extraction reports a closed archive.
            if (archiveStream != null) {
                archiveStream.closeAll();
            }
            archiveStream = null;
        } catch (Exception e) {
            archiveStream = null;
        }
        items.clear();
        // A fresh end record makes getComment and isFileNameEncrypted reflect no open archive.
        centralEnd = new ZipCentralEnd();
        certStore = null;
        centralAuthMethod = null;
        centralSignStatus = SIGNATURE_NONE;
        certList = null;
    }

    public boolean isFileNameEncrypted() {
        // True when the central directory itself is encrypted.
        return centralEnd.encryptMethod != 0;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Releases the archive stream if the object is collected without close.
            close();
        } finally {
            super.finalize();
        }
    }

    @Override
    public InputStream getInputStream(ArchiveEntry item, String fileName) throws IOException {
        // Mode 0 returns fully decrypted and decompressed data.
        return getInputStream(item, fileName, 0);
    }

    /**
     * Modes are 0 for fully decoded data, 1 for raw stored bytes, and 2 for decrypted but still
     * compressed bytes. The method returns null for directories, entries needing a newer version,
     * failed decryption or decompression, and entry types it does not handle.
     */
    InputStream getInputStream(ArchiveEntry item, String fileName, int mode) throws IOException {
        if (item == null)
            throw new NullPointerException("Entry is null");
        if (item.isDirectory())
            return null;

        ExtractContext context = new ExtractContext(fileName);
        InputStream stream;
        // Pending update entries read from their own source, so no archive needs to be open.
        if (item instanceof ZipArchiveEntryUpdate) {
            ZipArchiveEntryUpdate updItem = (ZipArchiveEntryUpdate) item;
            stream = getProgressInputStream(updItem.getStream(), item, 2, fileName, updItem.size, true);
            return new ExtractInputStream(context, stream);
        }
        if (item instanceof ZipArchiveEntry) {
            ZipArchiveEntry zipItem = (ZipArchiveEntry) item;
            if (archiveStream == null)
                throw new ArchiveException("Archive is closed");
            // Positions at the entry's local header; reading it moves the stream to the start of
            // the entry data.
            archiveStream.seek(zipItem.segment, zipItem.offset);
            /*
             * Read the item local header. We can ignore the results as they were already read in the central directory.
             * But needed to position the stream at the item data.
             */
            ZipArchiveEntry tempItem = new ZipArchiveEntry();
            tempItem.readLocal(archiveStream);

            InputStream fileStream;
            // The data is bounded to the compressed size so decoders stop at the entry's end.
            // context.input keeps this bounded stream so verifyExtraction can read a trailing HMAC
            // record.
            fileStream = new BufferedInputStream(new InputSubStream(archiveStream, item.getCompressSize()), 4096);
            context.input = fileStream;
            if (mode == 1) {    // Raw stored data
                fileStream = getProgressInputStream(fileStream, item, 7, fileName, zipItem.compressSize, false);
                return new ExtractInputStream(context, fileStream);
            }
            // Unlike most failures, an unsupported version is reported with code 14 and returns
            // null instead of throwing.
            if (zipItem.versionToExtract > 65) {
                reportProgressResult(item, 14, fileName, zipItem.versionToExtract);
                return null;
            }
            fileStream = getDecryptStream(context, fileStream, zipItem);
            if (fileStream == null)
                return null;
            if (mode == 2) {    // Decrypted but still compressed data
                fileStream = getProgressInputStream(fileStream, item, 7, fileName, zipItem.compressSize, false);
                return new ExtractInputStream(context, fileStream);
            }
            /* Create the decompress stream */
            fileStream = getDecompressStream(fileStream, zipItem.getCompressMethod(), zipItem.size);
            if (fileStream == null)
                return null;
            fileStream = getProgressInputStream(fileStream, item, 2, fileName, item.getSize(), false);
            // Passes false for WinZip AES entries (method 99); their integrity is checked through
            // the AES stream's HMAC in verifyExtraction instead of the CRC.
            HashInputStream extractStream = new HashInputStream(session, fileStream, zipItem.compressMethod != 99);
            if (allowSignature(false)){
                int entryExtra = zipItem.getExtraFieldCount();
                for (int extraIdx = 0; extraIdx < entryExtra; extraIdx++) {
                    ZipExtraField extraItem = zipItem.getExtraField(extraIdx);
                    // Field 21 holds a per-entry signature. It is attached only when its
                    // certificate is found, so entries with unknown signers are hashed without
                    // that check.
                    if (extraItem.getID() == 21) {
                        CertAuthMethod checkSign = new CertAuthMethod(session);
                        checkSign.load(extraItem.getData(), 0, 0);
                        ZipCertificate foundCert = findCertificate(checkSign.certID, evaluationDate);
                        if (foundCert != null) {
                            checkSign.initVerify(foundCert.getCertificate());
                            extractStream.addSignature(checkSign);
                        }
                    }
                }
            }
            context.hashStream = extractStream;
            if (lineTranslate == 0) {
                stream = new ExtractInputStream(context, extractStream);
            }
            else {
                // The high byte of the version-made-by value is taken as the host system. An entry
                // with internal attribute bit value 2 set from host 11 or 18 uses
                // ZipDataWordInputStream instead of the general line translator.
                int ih_os = (zipItem.version >> 8);
                if (((zipItem.internalAttrib & 2) > 0) &&
                        (ih_os == 11 || ih_os == 18)) {
                    fileStream = new ZipDataWordInputStream(extractStream, lineTranslate);
                } else {
                    fileStream = new LineTranslateInputStream(extractStream, lineTranslate);
                }
                stream = new ExtractInputStream(context, fileStream);
            }
        } else {
            stream = null;
        }

        return stream;
    }

    /**
     * Verifies the extracted file matches the HMAC/CRC/signature
     * values in the specified item.
     */
    public boolean verifyExtraction(InputStream stream, ArchiveEntry operationItem) throws ArchiveException {
        // The argument must be a stream returned by getInputStream; another stream type fails the
        // cast, and null returns false.
        ExtractInputStream extractStream = (ExtractInputStream)stream;

        if (extractStream == null) {
            return false;
        }
        boolean returnValue = true;
        ExtractContext context = extractStream.context;
        if (context == null) {
            return false;
        }
        // The stored HMAC is read from the bounded input just past the decrypted data. The match
        // result is only reported with code 15 and does not change the return value.
        if (context.hmac != null && context.input != null) {
            byte[] expectedHMAC = context.hmac.getValue();
            byte[] storedHMAC = new byte[expectedHMAC.length];
            boolean found = false;
            try {
                byte[] buffer = new byte[6];
                int readCount = context.input.read(buffer);
                if (readCount == 6) {
                    int ph_sign = BufferUtil.load32(buffer, 0);
                    int ph_len = BufferUtil.load16_int(buffer, 4);
                    if (ph_sign == 0x03014b50 && ph_len == expectedHMAC.length) {
                        readCount = context.input.read(storedHMAC);
                        if (readCount == storedHMAC.length) {
                            found = Arrays.equals(expectedHMAC, storedHMAC);
                        }
                    }
                }
            } catch (IOException ignore) {
                // Treated as a mismatch
            }

            reportProgressResult(operationItem, 15, context.targetName, found ? 0 : 1);
        }

        /* Verify integrity hash */
        boolean verifyGood = true;
        // AES entries rely on the AES stream's own HMAC. Other entries compare the CRC32 of the
        // decoded bytes with the stored checksum, with the outcome reported as code 3.
        if (context.winzipDecryptStream != null) {
            verifyGood = context.winzipDecryptStream.isHMACValid();
        } else {
            long calcCRC = context.hashStream.getCRC32();
            long storeCRC = operationItem.getCheckSum();
            if (calcCRC != storeCRC)
                verifyGood = false;
        }
        reportProgressResult(operationItem, 3, context.targetName, verifyGood ? 0 : 1);
        if (!verifyGood) {
            returnValue = false;
        }

        /* If the decompress was successful, verify any signatures */
        if (context.hashStream.signList != null) {
            // Every attached signature is verified and reported; a signer certificate that cannot
            // be found returns false at once, skipping the remaining signatures.
            for (int signIdx = 0; signIdx < context.hashStream.signList.length; signIdx++) {
                CertAuthMethod sign = context.hashStream.signList[signIdx];
                ZipCertificate cert = findCertificate(sign.certID, evaluationDate);
                if (cert == null)
                    return false;
                X509Certificate x509 = cert.getCertificate();
                reportProgressBegin(operationItem, 4, x509, 0);
                boolean sigValid = sign.verify();
                if (!sigValid) {
                    returnValue = false;
                }
                reportProgressResult(operationItem, 5, x509, sigValid ? 0 : 1);
                reportProgressResult(operationItem, 6, x509, cert.getTrust());
                reportProgressEnd(operationItem, 4, x509, 0);
            }
        }

        return returnValue;
    }

    /**
     * Returns the signatures belonging to the specified archive item.
     * @param item specifies which signature entity to return.
     *             When <code>null</code> the archive signature block is returned
     */
    public ZipSignature[] getSignatures(ZipArchiveEntry item) throws ArchiveException {
        // With a null item, the single central directory signature is returned, if any. Otherwise
        // every field 21 of the entry is returned, even when its certificate is not found. An
        // empty result is returned as null rather than an empty array.
        ArrayList<ZipSignature> list = new ArrayList<ZipSignature>();
        if (item == null) {
            if (centralAuthMethod != null) {    // Add an element for Central Directory signatures
                ZipCertificate cert = findCertificate(centralAuthMethod.certID, evaluationDate);
                list.add(new ZipSignature(cert, centralAuthMethod.getHashAlgID(), centralSignStatus));
            }
        } else {
            int entryExtra = item.getExtraFieldCount();
            for (int extraIdx = 0; extraIdx < entryExtra; extraIdx++) {
                ZipExtraField extraItem = item.getExtraField(extraIdx);
                if (extraItem.getID() == 21) {
                    CertAuthMethod checkSign = new CertAuthMethod(session);
                    checkSign.load(extraItem.getData(), 0, 0);
                    // The second byte of the field data is passed through as the signature status.
                    byte signTrust = extraItem.getData()[1];
                    ZipCertificate cert = findCertificate(checkSign.certID, evaluationDate);
                    list.add(new ZipSignature(cert, checkSign.getHashAlgID(), signTrust));
                }
            }
        }
        if (list.isEmpty()) return null;
        return list.toArray(new ZipSignature[list.size()]);
    }

    /**
     * Expected values of bytes 2 and 3 of the 4-byte LZMA header that precedes the compressed
     * data.
     */
    static byte[] LZMA_VERSION = {5, 0};
    /**
     * Gets the correct decompression stream.
     */
    protected InputStream getDecompressStream(InputStream baseStream, int compressMethod, long itemSize) throws IOException {
        InputStream stream = baseStream;
        if (!allowCompress(false, compressMethod))
            throw new ArchiveException("Compression method not licensed");
        switch (compressMethod) {
            case 0:
                break;
            case 8:
                stream = new InflateInputStream(baseStream, true);
                break;
            case 9:
                stream = new InflateInputStream(baseStream, false);
                break;
            case 10:
                stream = new ExplodeInputStream(baseStream);
                break;
            case 12:
                stream = new CBZip2InputStream(baseStream);
                break;
            case 14:
                byte[] buffer = new byte[4];
                // The 4-byte header is consumed here, so LZMAInputStream starts right after it and
                // uses itemSize as the output length.
                int readCount = baseStream.read(buffer);
                if (readCount != buffer.length)
                    throw new ArchiveException("Unable to read LZMA version");
                /*
                 * Bytes 2 and 3 of the LZMA header must be 5 and 0.
                 */
                if (buffer[2] != LZMA_VERSION[0] || buffer[3] != LZMA_VERSION[1])
                    throw new ArchiveException("Invalid LZMA version");
                stream = new LZMAInputStream(baseStream, itemSize);
                break;
            case 98:
                buffer = new byte[2];
                readCount = baseStream.read(buffer);
                if (readCount != buffer.length)
                    throw new ArchiveException("Unable to read PPMD header");
                // The 16-bit header packs two values, each stored minus one. For example, hdr
                // 0x0075 gives ((0x0070 >>> 4) + 1) = 8 and (5 + 1) = 6; the top four bits are
                // ignored.
                int hdr = BufferUtil.load16_int(buffer, 0);
                stream = new PPMDInputStream(baseStream, ((hdr & 0x0ff0) >>> 4) + 1, (hdr & 0x000f) + 1);
                break;
            case 16:
                stream = new ZOSCompressInputStream(baseStream);
                break;
            default:
                throw new ArchiveException(8, "Compression method " + compressMethod + " not supported");
        }

        return stream;
    }
    /**
     * Gets the correct decryption stream.
     */
    InputStream getDecryptStream(ExtractContext context, InputStream baseStream, ZipArchiveEntry item) throws IOException {
        InputStream stream = baseStream;
        boolean gotPassword;

        int genFlags = item.getGeneralFlags();
        if (item.isStrongEncrypted()) {
            try {
                stream = getStrongDecryptStream(context, baseStream, item, item.getCompressSize());
            } catch (GeneralSecurityException e) {
                throw new ArchiveException(e.getMessage());
            }
        } else if (item.compressMethod == 99) {
            if (passwordListener == null)
                throw new ArchiveException(6, "Need password");
            WinZipAESInputStream decStream = new WinZipAESInputStream(session, baseStream, item);
            gotPassword = false;
            // Password indexes 0, 1, 2 and so on are requested until initialize accepts one. A
            // null password aborts with code 6, so the listener must eventually return null or the
            // right password.
            for (int passIdx = 0; !gotPassword; passIdx++) {
                byte[] passBytes = passwordListener.getPassword(this, item, 1, passIdx);
                if (passBytes == null)
                    throw new ArchiveException(6, "Need password");
                boolean decryptReady = decStream.initialize(passBytes);
                if (decryptReady) {
                    gotPassword = true;
                    stream = decStream;  // Use this stream
                }
            }
            // Stored so verifyExtraction can use the AES stream's HMAC instead of a CRC.
            context.winzipDecryptStream = decStream;
        } else if ((genFlags & 1) > 0) {
            if (passwordListener == null)
                throw new ArchiveException(6, "Need password");
            ZipDecryptInputStream decStream = new ZipDecryptInputStream(baseStream, item);

            /* Loop until valid password is validated */
            gotPassword = false;
            for (int passIdx = 0; !gotPassword; passIdx++) {
                byte[] passBytes = passwordListener.getPassword(this, item, 1, passIdx);
                if (passBytes == null)
                    throw new ArchiveException(6, "Need password");
                boolean decryptReady = decStream.initialize(passBytes);
                if (decryptReady) {
                    gotPassword = true;
                    stream = decStream;  // Use this stream
                }
            }
        }

        return stream;
    }
    /**
     * Initializes and gets the correct decryption stream.
     */
    InputStream getStrongDecryptStream(ExtractContext context, InputStream baseStream, ZipArchiveEntry item, long compressSize) throws GeneralSecurityException, IOException {
        // The data starts with a 2-byte IV size, the IV, a 4-byte decryption header size and that
        // header. The encrypted data follows, and an HMAC record whose size comes from the header
        // sits at the end.
        int passIdx;
        byte[] buffer;
        int readCount;
        InputStream stream;
        byte[] iv;

        InputSubStream subStream = new InputSubStream(baseStream, compressSize);
        buffer = new byte[4];
        readCount = subStream.read(buffer, 0, 2);
        if (readCount != 2)
            throw new IOException("Unable to read IV size");
        int size_CbIV = BufferUtil.load16(buffer, 0);
        if (size_CbIV > 0) {
            iv = new byte[size_CbIV];
            readCount = subStream.read(iv, 0, size_CbIV);
            if (readCount != size_CbIV)
                throw new IOException("Unable to read IV");
        } else {
            // A zero IV size means the IV is built from the entry: 4 bytes of CRC32 followed by 8
            // bytes of size, 12 in all.
            iv = new byte[12];
            BufferUtil.save32(iv, 0, item.crc32);
            BufferUtil.save64(iv, 4, item.size);
        }
        readCount = subStream.read(buffer, 0, 4);
        if (readCount != 4)
            throw new IOException("Unable to read decryption header size");
        int size_RD = BufferUtil.load32(buffer, 0);

        /* Read the Recipient data */
        subStream.mark(4096 + size_RD);
        byte[] recipientData = new byte[size_RD];
        readCount = subStream.read(recipientData, 0, recipientData.length);
        if (readCount != recipientData.length)
            throw new IOException("Unable to read decryption header");
        if (provider == null)
            provider = new CryptoProvider();
        CryptoMethod accCrypt;
        accCrypt = new CryptoMethod(session, provider);
        accCrypt.load(recipientData, 0, 3);

        // Verify that the encryption algorithm is allowed.
        if (allowEncrypt(false, accCrypt.alg.getID()) == false)
            throw new ArchiveException("Encryption method not licensed");

        /* Keep the HMAC record out of the decrypted data */
        int hmacSize = accCrypt.getHMacRecordSize();
        // Trims the HMAC record from what decryption may read. For example, compressSize 1000 with
        // a 26-byte record limits the substream to 974 bytes.
        if (hmacSize > 0) {
            subStream.setLimit(compressSize - hmacSize);
        }

        /*
         * Loop through all previous encryptions in the file to see if there is a common encryption key
         */
        for (CryptoMethod master : cryptMaster) {
            stream = null;
            CryptoMethod subCrypt = master.adjustKey(false, iv);
            if (subCrypt == null)
                continue;
            subStream.reset();
            subStream.skip(size_RD - accCrypt.verifySize);

            stream = subCrypt.getDecryptStream(subStream, iv);
            if (stream != null) {
                context.hmac = subCrypt.hmac;
                return stream;
            }
        }

        /* Bit 1: certificate, bit 0: password */
        int valid = accCrypt.getStatus() & 3;
        // Methods not allowed by the license checks are removed from the status mask; if neither
        // certificate nor password remains, decryption is refused.
        if (!allowEncryptCertificate(false))
            valid &= ~2;
        if (!allowEncryptPassword(false))
            valid &= ~1;
        if (valid == 0)
            throw new ArchiveException("Encryption method not licensed");
        stream = null;
        // Repeats until a stream is obtained. The keystore attempt replaces the mask with
        // deriveKey's result, and each password attempt increments passIdx. If the adapted key is
        // still null while the certificate bit is set, code 7 is thrown; otherwise the next
        // password is requested.
        for (passIdx = 0; stream == null; ) {
            if ((valid & 2) > 0 && keyStore != null) {
                accCrypt.setKeyStore(keyStore, keyStorePasswordListener);
                valid = accCrypt.deriveKey(null);
            }
            if ((valid & 1) > 0) {
                if (passwordListener == null)
                    throw new ArchiveException(6, "Need password");
                byte[] passBytes;
                if (passwordListener instanceof KMSPasswordListener) {
                    // KMS listeners receive KMS information from the archive comment for the
                    // directory and from the entry for files.
                    KMSInfo info = item == null ? getKMSInfo() : item.getKMSInfo();
                    passBytes = ((KMSPasswordListener)passwordListener).getKMSPassword(this, item, 1, passIdx, info);
                }
                else {
                    passBytes = passwordListener.getPassword(this, item, 1, passIdx);
                }
                if (passBytes == null)
                    throw new ArchiveException(6, "Need password");
                accCrypt.deriveKey(passBytes);
                passIdx++;
            }
            CryptoMethod subCrypt = accCrypt.adjustKey(false, iv);
            if (subCrypt != null) {
                subStream.reset();
                subStream.skip(size_RD - accCrypt.verifySize);
                stream = subCrypt.getDecryptStream(subStream, iv);
                context.hmac = subCrypt.hmac;
            } else {
                if ((valid & 2) > 0)
                    throw new ArchiveException(7, "Recipient not found");
            }
        }
        // Saved so later entries protected by the same key decrypt without prompting again.
        cryptMaster.add(accCrypt);

        return stream;
    }

    /**
     * Parse the items extra fields and apply any central directory additions to the central data.
     */
    void parseItem(ZipArchiveEntry item) {
        // Fields 20 and 22 are consumed and removed from the entry's extra list, and they set
        // certStore and centralAuthMethod as the directory extra record does. Field 21 stays on
        // the entry for getInputStream and getSignatures.
        if (item.extra == null) return;
        for (Iterator<ZipExtraField> extraIter = item.extra.iterator(); extraIter.hasNext(); ) {
            ZipExtraField field = extraIter.next();
            switch (field.getID()) {
                case 20:
                    int fieldType = BufferUtil.load16(field.data, 0);
                    if (fieldType == 1) {
                        /*
                         * These are encoded as a PKCS#7 object
                         */
                        ByteArrayInputStream memStrm = new ByteArrayInputStream(field.data, 2, field.data.length - 2);
                        try {
                            CertificateFactory factory = CertificateFactory.getInstance("X.509");
                            Collection<?> certs = factory.generateCertificates(memStrm);
                            certStore = (X509Certificate[]) certs.toArray(new X509Certificate[certs.size()]);
                        } catch (Exception e) {
                            centralSignStatus = SIGNATURE_INVALID;
                        }
                    }
                    extraIter.remove();
                    break;
                case 22:
                    try {
                        centralAuthMethod = new CertAuthMethod(session);
                        centralAuthMethod.load(field.data, 0, 0);
                    } catch (ArchiveException e) {
                        centralSignStatus = SIGNATURE_INVALID;
                    }
                    extraIter.remove();
                    break;
                default:;
            }
        }
    }

    public ZipArchiveEntry getEntry(String name) {
        // Backslashes are normalised, so "dir\\a.txt" finds "dir/a.txt"; a renamed duplicate is
        // found only under its new name.
        name = name.replace('\\', '/');
        return (ZipArchiveEntry)items.get(name);
    }

    public Enumeration<? extends ZipArchiveEntry> entries() {
        // Iteration follows HashMap order, not the order of the directory.
        return Collections.enumeration(items.values());
    }

    public String getComment() {
        return centralEnd.comment;
    }

    @Override
    public void setCryptAlgorithm(int algID) {
        setCryptAlgorithm(algID, 0);
    }

    public void setCryptAlgorithm(int algID, int flags) {
        // Has no effect on a ZipFile
    }

    @Override
    public void addRecipient(X509Certificate cert) {
        recipients.add(cert);
    }

    @Override
    public void setSignatureHashAlgorithm(int hashAlg) {
        // Has no effect on a ZipFile
    }

    public KMSInfo getKMSInfo() {
        // The parsed result is cached; a null result leaves kmsInfo null, so the comment is parsed
        // again on the next call.
        if (kmsInfo == null) {
            kmsInfo = parseCommentAsKmsInfo();
        }
        return kmsInfo;
    }

    /**
     * Searches for the certificate
     * Searches for cached certificate.  If found returns cert.
     * Searches stored certificates looking where "Certificate ID" equals
     * - Found - then constructs certificate, adds to cache and returns cert.
     * - Not found - returns <code>null</code>
     */
    ZipCertificate findCertificate(CertID certID, Date testDate) {

        /* Search existing certificates */
        if (certList != null) {
            for (int certCheck = 0; certCheck < certList.size(); certCheck++) {
                ZipCertificate cert = certList.get(certCheck);
                if (certID.isEqual(cert.getCertificate())) {
                    return cert;
                }
            }
        }
        if (certStore != null) {
            for (int certCheck = 0; certCheck < certStore.length; certCheck++) {
                X509Certificate cert = certStore[certCheck];
                if (certID.isEqual(cert)) {
                    ZipCertificate found = ZipCertificate.getInstance(cert, testDate, certStore, session.getTrustedKeyStores());
                    if (certList == null)
                        certList = new ArrayList<ZipCertificate>();
                    certList.add(found);
                    return found;
                }
            }
        }
        return null;
    }

    private KMSInfo parseCommentAsKmsInfo() {
        String comment = getComment();
        if (comment == null) {
            return null;
        }
        int idx = comment.indexOf("=");
        // The comment must start with '@' and contain '=' after that position. For example,
        // "@k1=prov" gives key "k1" and provider "prov", while "name=x" gives null.
        if (idx <= 0 || comment.codePointAt(0) != '@') {
            return null;
        }
        // An empty part becomes null, so "@=prov" has no key name and "@k1=" has no provider.
        String keyName = comment.substring(1, idx);
        if ("".equals(keyName)) {
            keyName = null;
        }
        String provider = comment.substring(idx + 1);
        if ("".equals(provider)) {
            provider = null;
        }
        return KMSInfo.create(keyName, provider);
    }

    /**
     * Per-extraction state shared by the stream chain and verifyExtraction. It holds the AES
     * stream, the hash stream, the strong-encryption HMAC, the raw bounded input that is read for
     * the trailing HMAC record, and the name used in progress reports.
     */
    class ExtractContext {
        protected WinZipAESInputStream winzipDecryptStream;
        protected HashInputStream hashStream;
        protected HashMac hmac;
        protected InputStream input;
        protected String targetName;
        ExtractContext(String targetName) {
            this.targetName = targetName;
        }
    }
    /**
     * Passes reads through unchanged and only carries the context; closing it closes the wrapped
     * chain as FilterInputStream does.
     */
    class ExtractInputStream extends FilterInputStream {
        private ExtractContext context;

        ExtractInputStream(ExtractContext context, InputStream in) {
            super(in);
            this.context=context;
        }
    }
}
