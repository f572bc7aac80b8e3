package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveEntry;
import com.ralrizo.archive.ArchiveException;
import com.ralrizo.util.BufferUtil;
import com.ralrizo.util.CP437;
import com.ralrizo.util.DateUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents an individual ZIP file entry.  It provides access to all of the information stored in both the
 * central header as well as the local header.
 */
public class ZipArchiveEntry implements Comparable<ZipArchiveEntry>, ArchiveEntry, Serializable {
   protected short version;        // 00-01: PackVer
   protected short versionToExtract;  // 02-03: NeedVer
   protected short generalFlags;      // 04-05
   protected short compressMethod;    // 06-07
   protected long modifyTime;     // 08-0B stored as Java time
   protected int crc32;           // 0C-0F
   protected long compressSize;       // 10-13
   protected long size;           // 14-17
   protected int segment;
   protected short internalAttrib;
   protected int attributes;
   protected long offset;

   protected String name;
   protected String comment;
   protected List<ZipExtraField> extra;
   protected byte[] encodeName;

   ZipArchiveEntry() {
      this(null, null);
   }

   ZipArchiveEntry(String nameEntry, File file) {
      version = 0x41;
      versionToExtract = 0x0A;
      attributes = 0;

      // If a file was specified, get information from that file
      if (file != null) {
         if (file.isDirectory()) {
            attributes |= 0x10;
         }

         if (file.isHidden()) {
            attributes |= 0x02;
         }

         if (!file.canWrite()) {
            attributes |= 0x01;
         }

         modifyTime = file.lastModified();
         size = file.length();

         if (nameEntry == null) {
            nameEntry = file.getPath();
         }
      }

      if (nameEntry != null) {
         setName(nameEntry);
      }
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }

      if (obj instanceof ZipArchiveEntry) {
         ZipArchiveEntry item = (ZipArchiveEntry) obj;
         return name.equals(item.name);
      }
      return false;
   }

   @Override
   public int compareTo(ZipArchiveEntry item) {
      // Do a quick equality check first
      if (this == item) {
         return 0;
      }

      // Use the string comparison
      return name.compareTo(item.name);
   }

   @Override
   public int hashCode() {
      return name.hashCode();
   }

   @Override
   public boolean isDirectory() {
      if ((attributes & 0x10) > 0) {
         return true;
      }
      return name.endsWith("/");
   }

   /**
    * @return True if the entry has any of the flags indicating it's encrypted.
    */
   public boolean isEncrypted() {
      return (generalFlags & 0x01) == 0x01;
   }

   /** @return True if the entry has strong-encryption flags set. */
   public boolean isStrongEncrypted() {
      return (generalFlags & 0x41) == 0x41;
   }

   public void setAttributes(int nAttr) {
      attributes = nAttr & 0xFFFF | attributes & 0xFFFF0000;
   }

   public void setUnixMode(int mode) {
      // add all general file attributes
      attributes = mode << 16 | attributes & 0xFFFF;
   }

   @Override
   public long getCheckSum() {
      return crc32 & 0xFFFFFFFFL;
   }

   public int getCompressMethod() {
      if (compressMethod == 99) {
         // extract compress method from AES extra field
         ZipExtraField field = findExtraField((short) 0x9901);
         byte[] data = field.data;
         if (data.length >= 7) {
            return BufferUtil.load16_int(data, 5);
         }
      }
      return compressMethod;
   }

   /**
    * @param methodNew
    *       The new compression method
    * @param levelNew
    *       The new compression level.
    */
   void setCompressMethod(int methodNew, int levelNew) {
      compressMethod = (short) methodNew;
      // clear all bits used for compression level
      generalFlags &= 0xFFF9;
      // regenerate bits for compression level
      if (methodNew == 8 ||
           methodNew == 9 ||
           methodNew == 12) {
         if (levelNew == 1) {
            generalFlags |= 0x06; // 110
         } else if (levelNew == 2) {
            generalFlags |= 0x04; // 100
         } else if (levelNew == 9) {
            generalFlags |= 0x02; // 010
         }
      }
   }

   /** @return The size of the archive entry in its compressed state. */
   @Override
   public long getCompressSize() {
      return compressSize;
   }

   /**
    * @return The encryption method type used to encrypt the entry.
    */
   public int getEncryptMethod() {
      int encryptMethod = 0;

      if (compressMethod == 99) {
         // extract encryption method from AES extra field
         ZipExtraField field = findExtraField((short) 0x9901);
         byte[] data = field.data;
         if (data.length >= 7) {
            int vendor = BufferUtil.load16_int(data, 0);
            if (vendor == 0x01) {
               encryptMethod = 2;
            } else if (vendor == 0x02) {
               encryptMethod = 3;
            }
         }
      } else if (isStrongEncrypted()) {
         // extract encryption method from strong encryption header
         ZipExtraField field = findExtraField((short) 0x0017);
         if (field != null && field.data != null && field.data.length >= 8) {
            int format = BufferUtil.load16(field.data, 0);

            if (format <= 0x0002) {
               encryptMethod = BufferUtil.load16_int(field.data, 2);
            }
         }
      } else if (isEncrypted()) {
         encryptMethod = 1;
      }
      return encryptMethod;
   }

   /**
    * @return The size of the keys used to encrypt the entry.  If the entry is not encrypted, this value is zero.
    */
   public int getEncryptLength() {
      int encryptLength = 0;

      if (compressMethod == 99) {
         // extract encrypt length from AES extra field
         ZipExtraField field = findExtraField((short) 0x9901);
         byte[] data = field.data;
         if (data.length >= 7) {
            byte bits = data[4];
            if (bits == 0x01) {
               encryptLength = 128;
            } else if (bits == 0x02) {
               encryptLength = 192;
            } else if (bits == 0x03) {
               encryptLength = 256;
            }
         }
      } else if (isStrongEncrypted()) {
         // extract encrypt length from strong encryption header
         ZipExtraField field = findExtraField((short) 0x0017);
         if (field != null && field.data != null && field.data.length >= 8) {
            int format = BufferUtil.load16(field.data, 0);

            if (format <= 0x0002) {
               encryptLength = BufferUtil.load16_int(field.data, 4);
            }
         }
      } else if (isEncrypted()) {
         // traditional encryption uses 96-bit keys
         encryptLength = 96;
      }
      return encryptLength;
   }

   /**
    * @return String name of the encryption used on the entry.  If the entry is not encrypted then the value is
    * null.
    */
   public String getEncryptMethodName() {
      if (!isEncrypted()) {
         return null;
      }
      return getEncryptName(getEncryptMethod(), getEncryptLength());
   }

   public static String getEncryptName(int encryptMethod, int encryptLength) {
      String encryptName;

      switch (encryptMethod) {
         case 1:
            encryptName = "Traditional";
            break;
         case 26113:
            encryptName = "DES";
            break;
         case 26114:
            encryptName = "RC2 (" + encryptLength + "-bit)";
            break;
         case 26625:
            encryptName = "RC4 (" + encryptLength + "-bit)";
            break;
         case 26121:
            encryptName = "3DES (112-bit)";
            break;
         case 26115:
            encryptName = "3DES (168-bit)";
            break;
         case 26126:
            encryptName = "AES (128-bit)";
            break;
         case 26127:
            encryptName = "AES (192-bit)";
            break;
         case 26128:
            encryptName = "AES (256-bit)";
            break;
         case -32764:
            encryptName = "SHA-1";
            break;
         case -32756:
            encryptName = "SHA-256";
            break;
         case -32755:
            encryptName = "SHA-384";
            break;
         case -32754:
            encryptName = "SHA-512";
            break;
         case -32765:
            encryptName = "MD5";
            break;
         case 26374:
            encryptName = "CAST5";
            break;
         case 26373:
            encryptName = "IDEA";
            break;
         case 2:
            encryptName = "AE1";
            break;
         case 3:
            encryptName = "AE2";
            break;
         default:
            encryptName = "Unknown";
            break;
      }
      return encryptName;
   }

   public int getGeneralFlags() {
      return generalFlags;
   }

   /**
    * @return  Returns the Java time this entry was last modified.
    */
   public long getModifiedDate() {
      return modifyTime;
   }

   public String getName() {
      return name;
   }

   public void setName(String nameIn) {
      int cb;
      int cchMax;

      // Remove drive letters "C:"
      char[] strName = nameIn.toCharArray();

      int idxName = 0;
      if (strName.length >= 2 &&
           ((strName[0] >= 'A' && strName[0] <= 'Z') || (strName[0] >= 'a' && strName[0] <= 'z')) &&
           strName[1] == ':') {
         idxName += 2;
      }

      cchMax = strName.length + 1;
      char[] strResult = new char[cchMax];

      int idxResult = 0;
      cb = 0;
      int idxSect = 0;
      while (idxName < strName.length) {
         // get a section
         if (strName[idxName] != '/' &&
               strName[idxName] != '\\') {
            idxName++;
            cb++;
            continue;
         }

         // ignore current directory
         if ((cb == 1 && strName[idxSect] == '.') ||
               (cb == 2 && strName[idxSect] == '.' && strName[idxSect + 1] == '.')) {
            // don't add anything... it's the '.' or ".."
         }
         // add the section to the result
         else if (cb > 0) {
            System.arraycopy(strName, idxSect, strResult, idxResult, cb);
            idxResult += cb;

            strResult[idxResult++] = '/';
         }

         // move to next section
         idxName++;
         idxSect = idxName;
         cb = 0;
      }

      // add the trailing name
      if ((cb == 1 && strName[idxSect] == '.') ||
            (cb == 2 && strName[idxSect] == '.' && strName[idxSect + 1] == '.')) {
         // ignore '.' or ".."
      }
      // add section to result
      else if (cb > 0) {
         System.arraycopy(strName, idxSect, strResult, idxResult, cb);
         idxResult += cb;
      }

      // ensure we have the trailing slash
      if ((attributes & 0x00000010) > 0 && strResult[idxResult - 1] != '/') {
         strResult[idxResult++] = '/';
      }

      if (idxResult == 0) {
         name = "no_name";
      } else {
         name = new String(strResult, 0, idxResult);
      }
   }

   @Override
   public long getSize() {
      return size;
   }

   /** @param nVerNeed  The version required (0 if auto computing) */
   void setVersionToExtract(int nVerNeed) {
      int verNeedNew;

      verNeedNew = Math.max(nVerNeed, 10);

      // Directories need to store at least version 2.0 (20)
      if (isDirectory()) {
         verNeedNew = Math.max(verNeedNew, 20);

         // Directories imply METHOD_STORE
         this.compressMethod = 0;
      }

      // See what compression method we're using
      switch (compressMethod) {
         case 0:
            verNeedNew = Math.max(verNeedNew, 10);
            break;

         case 8:
            verNeedNew = Math.max(verNeedNew, 20);
            break;

         case 9:
            verNeedNew = Math.max(verNeedNew, 21);
            break;

         case 10:
            verNeedNew = Math.max(verNeedNew, 25);
            break;

         case 12:
            verNeedNew = Math.max(verNeedNew, 46);
            break;

         case 14:
         case 98:
            verNeedNew = Math.max(verNeedNew, 63);
            break;
      }

      // Strong encryption needs at least version 5.0 (50), traditional encryption 2.0 (20)
      if (isStrongEncrypted()) {
         verNeedNew = Math.max(verNeedNew, 50);

         // when auto computing, keep any higher version already set
         if (nVerNeed == 0) {
            verNeedNew = Math.max(verNeedNew, versionToExtract);
         }
      } else if (isEncrypted()) {
         verNeedNew = Math.max(verNeedNew, 20);
      }

      if (size >= 0xFFFFFFFFL || compressSize >= 0xFFFFFFFFL) {
         verNeedNew = Math.max(verNeedNew, 45);
      }

      versionToExtract = (short) verNeedNew;
   }

   public RecipientInfo getRecipientInfo() {
      RecipientInfo info;
      ZipExtraField extra;

      // validate the extra field exists
      extra = findExtraField((short) 0x0017);
      if (extra == null || extra.data == null || extra.data.length < 16) {
         return null;
      }

      // get the format
      if (BufferUtil.load16(extra.data, 0) != 2) {
         return null;
      }

      // get the number of recipients
      int count = BufferUtil.load32(extra.data, 8);
      if (count > 0) {
         int offset = 16;

         info = new RecipientInfo();
         info.count = count;

         BufferUtil.load16(extra.data, 12);
         info.hashLen = BufferUtil.load16_int(extra.data, 14);
         long cbHash = (long) count * info.hashLen;
         if (info.hashLen < 0 || cbHash > extra.data.length - offset) {
            return null;
         }
         info.hashData = new byte[(int) cbHash];
         System.arraycopy(extra.data, offset, info.hashData, 0, info.hashData.length);
      } else {
         info = null;
      }

      return info;
   }

   /**
    * Reads the local header from the specified stream.
    */
   int readLocal(InputStream in) throws IOException {
      return readLocal(in, 0);
   }

   /**
    * Reads the local header from the specified stream.
    *
    * @param nFlags  Flags; if bit 0 is set the header signature is not read from the stream.
    */
   int readLocal(InputStream in, int nFlags) throws IOException {
      byte[] buffer = new byte[30];
      int cbName;
      int cbData;
      int cbRead;
      int cbReadTotal;

      // see if the signature has already been read
      if ((nFlags & 1) > 0) {
         cbRead = in.read(buffer, 4, cbReadTotal = 26);

         if (cbRead != (cbReadTotal)) {
            throw new ArchiveException("Unable to read local header data");
         }
      } else {
         cbRead = in.read(buffer, 0, cbReadTotal = 30);

         if (cbRead != (cbReadTotal)) {
            throw new ArchiveException("Unable to read local header data");
         }

         if (BufferUtil.load32(buffer, 0) != 0x04034B50) {
            throw new ArchiveException("Invalid local header signature");
         }
      }

      cbReadTotal = cbRead;

      // extract the different pieces
      versionToExtract = BufferUtil.load16(buffer, 4);
      generalFlags = BufferUtil.load16(buffer, 6);
      compressMethod = BufferUtil.load16(buffer, 8);
      modifyTime = DateUtil.dosToJavaTime(BufferUtil.load32_long(buffer, 10));
      crc32 = BufferUtil.load32(buffer, 14);
      compressSize = BufferUtil.load32_long(buffer, 18);
      size = BufferUtil.load32_long(buffer, 22);
      cbName = BufferUtil.load16_int(buffer, 26);
      cbData = BufferUtil.load16_int(buffer, 28);

      // read in the name
      byte[] test = new byte[cbName];
      cbRead = in.read(test, 0, cbName);
      if (cbRead != cbName) {
         throw new ArchiveException("Unable to read local header");
      }
      cbReadTotal += cbRead;

      // Extract the name based on the character encoding
      if ((generalFlags & 0x0800) > 0) {
         setName(new String(test, 0, cbName, "UTF-8"));
      } else {
         setName(CP437.decode(test, 0, cbName));
      }

      extra = null;

      // read in the extra data
      if (cbData > 0) {
         readExtraFields(in, cbData);
         cbReadTotal += cbData;
      }
      return cbReadTotal;
   }

   /**
    * Writes the local header out for this ZIP archive item.
    *
    * @param nFlags  Flags; if bit 0 is set ZIP64 extended information is always written.
    */
   int writeLocal(OutputStream mem, int nFlags) throws IOException {
      int cbBuff;
      int cbExtra;
      int offset;

      // make sure we have a name to write
      if (encodeName == null || encodeName.length == 0) {
         throw new ArchiveException("Missing item name");
      }

      // if no time was specified - we'll set to the current time
      if (modifyTime == 0) {
         modifyTime = System.currentTimeMillis();
      }

      // determine if we're writing ZIP64 extended info
      int cbZip64 = getLocalZip64Size(nFlags);

      // save any extra fields that exist
      byte[] extraData = saveExtraField(true);
      if (extraData != null) {
         cbExtra = extraData.length;
      } else {
         cbExtra = 0;
      }

      cbBuff = 30 + encodeName.length + cbExtra + cbZip64;
      byte[] buffer = new byte[cbBuff];

      BufferUtil.save32(buffer, 0, 0x04034B50);
      BufferUtil.save16(buffer, 4, versionToExtract);
      BufferUtil.save16(buffer, 6, generalFlags);
      BufferUtil.save16(buffer, 8, compressMethod);

      if ((generalFlags & 0x00002000) > 0) {  // masked local header
         BufferUtil.save32(buffer, 10, 0);
         BufferUtil.save32(buffer, 14, crc32);
         BufferUtil.save32(buffer, 22, 0);

      }
      else {
         BufferUtil.save32(buffer, 10, DateUtil.javaToDosTime(modifyTime));

         BufferUtil.save32(buffer, 14, crc32);
         BufferUtil.save32(buffer, 22, cbZip64 > 0 ? 0xFFFFFFFFL : size);
      }

      BufferUtil.save32(buffer, 18, cbZip64 > 0 ? 0xFFFFFFFFL : compressSize);
      BufferUtil.save16(buffer, 26, encodeName.length);
      BufferUtil.save16(buffer, 28, cbExtra + cbZip64);
      System.arraycopy(encodeName, 0, buffer, 30, offset = encodeName.length);
      offset += 30;

      if (cbZip64 > 0) {
         BufferUtil.save16(buffer, offset, 0x0001);

         BufferUtil.save16(buffer, offset + 2, cbZip64 - 4);

         if ((nFlags & 1) > 0) {
            BufferUtil.save64(buffer, offset + 4, size);
            BufferUtil.save64(buffer, offset + 12, compressSize);
         } else if ((generalFlags & 0x00002000) > 0) { // masked local header
            BufferUtil.save64(buffer, offset + 4, compressSize);
         } else {
            BufferUtil.save64(buffer, offset + 4, size);
            BufferUtil.save64(buffer, offset + 12, compressSize);
         }

         offset += cbZip64;
      }

      if (cbExtra > 0) {
         System.arraycopy(extraData, 0, buffer, offset, extraData.length);
      }

      mem.write(buffer);

      // reset filename so it won't be in memory
      encodeName = null;

      return cbBuff;
   }

   /**
    * Retrieves the size of the local header. <br> This method must be called before {@link #writeLocal(OutputStream,
    * int)}, as it initializes the internal temporary filename that will be written to the local header.
    */
   int getLocalHeaderSize(long nSeq, int nFlags) throws IOException {
      if ((generalFlags & 0x00002000) > 0) {  // masked local header
         // use the sequence number as the filename
         encodeName = Long.toString(nSeq).getBytes("ISO-8859-1");
      } else if ((generalFlags & 0x0800) > 0) {
         // Encode in UTF8
         encodeName = name.getBytes("UTF-8");
      } else {
         // Encode in CP437
         encodeName = CP437.encode(name);

         // determine if we need to use UTF-8 instead
         for (int i = 0; i < encodeName.length; i++) {
            if (encodeName[i] == (byte) '?') {
               generalFlags |= 0x0800;
               encodeName = name.getBytes("UTF-8");
               break;
            }
         }
      }

      int cbSize = 30 + encodeName.length + getLocalZip64Size(nFlags);

      // calculate the extra field if it exists
      byte[] data = saveExtraField(true);
      if (data != null) {
         cbSize += data.length;
      }
      return cbSize;
   }

   /**
    * Computes the number of bytes needed to write out ZIP64 extended information fields.
    *
    * @param nFlags  Flags; if bit 0 is set ZIP64 extended information is always written.
    */
   private int getLocalZip64Size(int nFlags) {
      int cbZip64;

      // determine if we're writing ZIP64 extended info
      if ((nFlags & 1) > 0) {
         cbZip64 = 2 * 8;
      }
       // ZIP format extended info
      else if (size >= 0xFFFFFFFFL) {
         if ((generalFlags & 0x00002000) > 0) { // masked local header
            cbZip64 = 8;
         } else {
            cbZip64 = 8 * 2;
         }
      } else {
         cbZip64 = 0;
      }

      if (cbZip64 > 0) {
         cbZip64 += 4; // include the header bytes
      }

      return cbZip64;
   }

   /**
    * Computes the number of bytes needed to write out ZIP64 extended information fields.
    *
    * @param nFlags  Flags; if bit 0 is set ZIP64 extended information is always written.
    */
   private int getCentralZip64Size(int nFlags) {
      int cbZip64;

      // determine if we're writing ZIP64 extended info
      boolean needsZip64 = (nFlags & 1) > 0;

      // initialize the base size for the central directory ZIP64
      cbZip64 = 0;

      // add the size field
      if (needsZip64 || size >= 0xFFFFFFFFL) {
         cbZip64 += 8;
      }

      // add the compressed size field
      if (needsZip64 || compressSize >= 0xFFFFFFFFL) {
         cbZip64 += 8;
      }

      // add the offset field
      if (needsZip64 || offset >= 0xFFFFFFFFL) {
         cbZip64 += 8;
      }

      // add the segment field
      if (needsZip64 || segment >= 0xFFFF) {
         cbZip64 += 4;
      }

      if (cbZip64 > 0) {
         cbZip64 += 4; // include the header bytes
      }

      return cbZip64;
   }

   int writeDataDescriptor(OutputStream out, int nFlags) throws IOException {
      byte[] buffer;

      boolean needsZip64 = (nFlags & 1) > 0;

      // determine if the standard header or the zip64 header should be used
      if (compressSize > 0xFFFFFFFFL || size > 0xFFFFFFFFL || needsZip64) {
         buffer = new byte[8 + 8 * 2];

         BufferUtil.save32(buffer, 0, 0x08074B50);
         BufferUtil.save32(buffer, 4, crc32);
         BufferUtil.save64(buffer, 8, compressSize);
         BufferUtil.save64(buffer, 16, size);
      } else {
         buffer = new byte[16];

         BufferUtil.save32(buffer, 0, 0x08074B50);
         BufferUtil.save32(buffer, 4, crc32);
         BufferUtil.save32(buffer, 8, (int) compressSize);
         BufferUtil.save32(buffer, 12, (int) size);
      }

      out.write(buffer);
      return buffer.length;
   }

   /**
    * Reads the central header for an entry.
    *
    * @param nFlags  Flags; if bit 0 is set the header signature is not read from the stream.
    */
   int readCentral(InputStream in, int nFlags) throws IOException {
      byte[] buffer = new byte[46];
      int cbRead;
      int cbReadTotal;
      int cbName;
      int cbData;
      int cbComment;

      // see if the signature has already been read
      if ((nFlags & 1) > 0) {
         cbRead = in.read(buffer, 4, cbReadTotal = 42);

         if (cbRead != (cbReadTotal)) {
            throw new ArchiveException("Unable to read central header");
         }
      } else {
         cbRead = in.read(buffer, 0, cbReadTotal = 46);

         if (cbRead != (cbReadTotal)) {
            throw new ArchiveException("Unable to read central header");
         }

         if (BufferUtil.load32(buffer, 0) != 0x02014B50) {
            throw new ArchiveException("Invalid signature");
         }
      }

      cbReadTotal = cbRead;

      // extract the different pieces
      version = BufferUtil.load16(buffer, 4);
      versionToExtract = BufferUtil.load16(buffer, 6);
      generalFlags = BufferUtil.load16(buffer, 8);
      compressMethod = BufferUtil.load16(buffer, 10);
      modifyTime = DateUtil.dosToJavaTime(BufferUtil.load32_long(buffer, 12));
      crc32 = BufferUtil.load32(buffer, 16);
      compressSize = BufferUtil.load32_long(buffer, 20);
      size = BufferUtil.load32_long(buffer, 24);
      cbName = BufferUtil.load16_int(buffer, 28);
      cbData = BufferUtil.load16_int(buffer, 30);
      cbComment = BufferUtil.load16_int(buffer, 32);
      segment = BufferUtil.load16_int(buffer, 34);
      internalAttrib = BufferUtil.load16(buffer, 36);
      attributes = BufferUtil.load32(buffer, 38);
      offset = BufferUtil.load32_long(buffer, 42);

      // read in the name
      byte[] abName = new byte[cbName];
      cbRead = in.read(abName, 0, cbName);
      if (cbRead != cbName) {
         throw new ArchiveException("Unable to read name");
      }
      cbReadTotal += cbRead;

      // Extract the name based on the character encoding
      if ((generalFlags & 0x0800) > 0) {
         setName(new String(abName, 0, cbName, "UTF-8"));
      } else {
         setName(CP437.decode(abName, 0, cbName));
      }

      extra = null;

      // read in the extra data
      if (cbData > 0) {
         readExtraFields(in, cbData);
         cbReadTotal += cbData;
      }

      // read in the comment
      if (cbComment > 0) {
         byte[] abComment;

         abComment = new byte[cbComment];
         cbRead = in.read(abComment, 0, cbComment);
         if (cbRead != cbComment) {
            throw new ArchiveException("Unable to read comment");
         }

         cbReadTotal += cbRead;

         // Extract the comment based on the character encoding
         if ((generalFlags & 0x0800) > 0) {
            comment = new String(abComment, 0, cbComment, "UTF-8");
         } else {
            comment = CP437.decode(abComment, 0, cbComment);
         }
      }
      return cbReadTotal;
   }

   /**
    * Writes the central header out for this ZIP archive item.
    *
    * @param nFlags  Flags; if bit 0 is set ZIP64 extended information is always written.
    */
   int writeCentral(OutputStream out, int nFlags) throws IOException {
      byte[] name;
      byte[] alComment;
      byte[] extraData;
      byte[] buffer;
      long compSize;
      long sizeData;
      long offsetData;
      int segData;
      int cbComment;
      int cbExtra;
      int cbZip64;
      int idxData;
      int cbBuff;

      // make sure we have a name to write
      if (this.name == null) {
         throw new ArchiveException("Missing name");
      }

      // determine if we need to use UTF-8 for the name and/or comment
      name = null;
      if ((generalFlags & 0x0800) <= 0) {
         // Encode in CP437
         name = CP437.encode(this.name);

         // determine if we need to use UTF-8 instead
         for (int i = 0; i < name.length; i++) {
            if (name[i] == (byte) '?') {
               generalFlags |= 0x0800;
               name = null;
               break;
            }
         }
      }

      // if we're using UTF-8, then let's encode the name
      if (name == null) {
         name = this.name.getBytes("UTF-8");
      }

      // set the comment if one is specified
      if (comment != null) {
         // encode the comment
         if ((generalFlags & 0x0800) > 0) {
            alComment = comment.getBytes("UTF-8");
         } else {
            alComment = CP437.encode(comment);
         }

         cbComment = alComment.length;
      } else {
         alComment = null;
         cbComment = 0;
      }

      // save any extra fields that exist
      extraData = saveExtraField(false);
      if (extraData != null) {
         cbExtra = extraData.length;
      } else {
         cbExtra = 0;
      }

      // compute the number of bytes needed for the ZIP64 extended information
      cbZip64 = getCentralZip64Size(nFlags);

      cbBuff = 46 + name.length + cbComment + cbExtra + cbZip64;
      buffer = new byte[cbBuff];

      // store the header
      BufferUtil.save32(buffer, 0, 0x02014B50);
      BufferUtil.save16(buffer, 4, version);
      BufferUtil.save16(buffer, 6, versionToExtract);
      BufferUtil.save16(buffer, 8, generalFlags);
      BufferUtil.save16(buffer, 10, compressMethod);
      BufferUtil.save32(buffer, 12, DateUtil.javaToDosTime(modifyTime));
      BufferUtil.save32(buffer, 16, crc32);
      BufferUtil.save32(buffer, 20, compSize = ((nFlags & 1) > 0 || compressSize >= 0xFFFFFFFFL) ? 0xFFFFFFFFL : compressSize);
      BufferUtil.save32(buffer, 24, sizeData = ((nFlags & 1) > 0 || size >= 0xFFFFFFFFL) ? 0xFFFFFFFFL : size);
      BufferUtil.save16(buffer, 28, name.length);
      BufferUtil.save16(buffer, 30, cbExtra + cbZip64);
      BufferUtil.save16(buffer, 32, cbComment);
      BufferUtil.save16(buffer, 34, segData = ((nFlags & 1) > 0 || (segment >= 0xFFFF)) ? 0xFFFF : segment);
      BufferUtil.save16(buffer, 36, internalAttrib);
      BufferUtil.save32(buffer, 38, attributes);
      BufferUtil.save32(buffer, 42, offsetData = ((nFlags & 1) > 0 || offset >= 0xFFFFFFFFL) ? 0xFFFFFFFFL : offset);

      // copy the name
      System.arraycopy(name, 0, buffer, 46, name.length);
      idxData = 46 + name.length;

      // add any ZIP64 extra data
      if (cbZip64 > 0) {
         BufferUtil.save16(buffer, idxData, 0x0001);
         idxData += 2;

         BufferUtil.save16(buffer, idxData, cbZip64 - 4);
         idxData += 2;

         // add the uncompressed file size
         if ((nFlags & 1) > 0 || sizeData == 0xFFFFFFFFL) {
            BufferUtil.save64(buffer, idxData, size);
            idxData += 8;
         }

         // add the compressed file size
         if ((nFlags & 1) > 0 || compSize == 0xFFFFFFFFL) {
            BufferUtil.save64(buffer, idxData, compressSize);
            idxData += 8;
         }

         // add the offset of the local header
         if ((nFlags & 1) > 0 || offsetData == 0xFFFFFFFFL) {
            BufferUtil.save64(buffer, idxData, offset);
            idxData += 8;
         }

         // add the starting file segment
         if ((nFlags & 1) > 0 || segData == 0xFFFF) {
            BufferUtil.save32(buffer, idxData, segment);
            idxData += 4;
         }

      }

      // write the extra field bytes
      if (cbExtra > 0) {
         System.arraycopy(extraData, 0, buffer, idxData, extraData.length);
         idxData += extraData.length;
      }

      // write the comment
      if (cbComment > 0) {
         System.arraycopy(alComment, 0, buffer, idxData, alComment.length);
      }

      out.write(buffer);

      return cbBuff;
   }

   /** See {@link #addExtraField(short, byte[], int, int)}. */
   public void addExtraField(short nID, byte[] data) {
      addExtraField(nID, data, 0, data.length);
   }

   /**
    * Adds the specified extra data block to the archive entry.
    *
    * <p> If a data block is already associated with the specified <tt>id</tt> then it is replaced by the specified
    * <tt>data</tt></p>
    *
    * @param offset
    *       The offset of the data to associate with the <tt>id</tt>
    * @param length
    *       The length of the data associated with the <tt>id</tt>
    *
    * @see     #getExtraField(int)
    */
   public void addExtraField(short nID, byte[] data, int offset, int length) {
      List<ZipExtraField> list;

      // see if we need to create a new list
      if (extra == null) {
         list = new ArrayList<>();
         extra = list;
      } else {
         // ensure the id doesn't exist in the list
         Iterator<ZipExtraField> iter = extra.iterator();
         while (iter.hasNext()) {
            ZipExtraField field = iter.next();
            if (field.id == nID) {
               iter.remove();
            }
         }
         list = extra;
      }

      // add the new item
      ZipExtraField field = new ZipExtraField(nID, data, offset, length);
      list.add(field);
   }

   public ZipExtraField findExtraField(short nID) {
      if (extra != null) {
         for (ZipExtraField field : extra) {
            if (field.id == nID) {
               return field;
            }
         }
      }
      return null;
   }

   public ZipExtraField getExtraField(int nIndex) {
      ZipExtraField field;
      if (extra == null || nIndex >= extra.size()) {
         field = null;
      } else {
         field = extra.get(nIndex);
      }
      return field;
   }

   public int getExtraFieldCount() {
      return extra != null ? extra.size() : 0;
   }

   /**
    * Reads the extra data fields specified.
    *
    * @param cbData The length of the extra data
    *
    * @throws IOException
    */
   void readExtraFields(InputStream in, int cbData) throws IOException {
      byte[] nameEntry;
      int idxData;
      int nCount;
      short nID;
      int cbEntry;

      // read in all of the data block
      nameEntry = new byte[cbData];
      if (in.read(nameEntry, 0, cbData) != cbData) {
         throw new ArchiveException("Unable to read extra data");
      }

      // see how many valid extras we have
      nCount = 0;
      idxData = 0;
      while (idxData < cbData) {
         // Ensure there's enough data for the id/size
         if ((idxData + 4) > cbData) {
            throw new ArchiveException("Extra field data is corrupt");
         }

         // read the id
         nID = BufferUtil.load16(nameEntry, idxData);
         idxData += 2;

         // read in the data size
         cbEntry = BufferUtil.load16_int(nameEntry, idxData);
         idxData += 2 + cbEntry;

         if (nID != 0x0001 && nID != 0x6375
               && nID != 0x7075) {
            nCount++;
         }
      }

      // if extras exist, pre-allocate the space and re-initialize the fields
      if (nCount > 0) {
         extra = new ArrayList<>(nCount);
      } else {
         extra = null;
      }

      // re-initialize the index
      idxData = 0;
      while (idxData < cbData) {
         // read the id
         nID = BufferUtil.load16(nameEntry, idxData);
         idxData += 2;

         // read in the data size
         cbEntry = BufferUtil.load16_int(nameEntry, idxData);
         idxData += 2;

         // handle the field by its id
         switch (nID) {
            case 0x0001:
               if (this.size == 0xFFFFFFFFL && cbEntry >= 8) {
                  this.size = BufferUtil.load64(nameEntry, idxData);
                  idxData += 8;
                  cbEntry -= 8;
               }
               if (this.compressSize == 0xFFFFFFFFL && cbEntry >= 8) {
                  this.compressSize = BufferUtil.load64(nameEntry, idxData);
                  idxData += 8;
                  cbEntry -= 8;
               }
               if (this.offset == 0xFFFFFFFFL && cbEntry >= 8) {
                  this.offset = BufferUtil.load64(nameEntry, idxData);
                  idxData += 8;
                  cbEntry -= 8;
               }
               if (this.segment == 0xFFFF && cbEntry >= 4) {
                  this.segment = BufferUtil.load32(nameEntry, idxData);
                  idxData += 4;
                  cbEntry -= 4;
               }
               break;

            case 0x6375:   // ignored
            case 0x7075:
               break;

            default:
               extra.add(new ZipExtraField(nID, nameEntry, idxData, cbEntry));
         }

         idxData += cbEntry;
      }
   }

   /**
    * Retrieves a byte mapping of all of the extra fields for the entry.
    *
    * @param bLocal If true, only the fields with ids 0x9901 and 0x0022 are written
    */
   protected byte[] saveExtraField(boolean bLocal) {
      byte[] buffer;
      int idxData;
      boolean bSave;

      if (extra == null) {
         return null;
      }

      // allocate enough space for all of the extra data
      buffer = null;
      idxData = 0;
      for (ZipExtraField field : extra) {
         if (bLocal) {
            bSave = (field.id == (short) 0x9901 || field.id == 0x0022);
         } else {
            bSave = true;
         }

         if (bSave) {
            // make sure we have the buffer available
            if (buffer == null) {
               buffer = new byte[4 + field.data.length];
               idxData = 0;
            } else {
               idxData = buffer.length;
               byte[] temp = new byte[buffer.length + 4 + field.data.length];
               System.arraycopy(buffer, 0, temp, 0, buffer.length);
               buffer = temp;
            }

            // header
            BufferUtil.save16(buffer, idxData + 0x00, field.id);
            BufferUtil.save16(buffer, idxData + 0x02, field.data.length);

            // extra data block
            System.arraycopy(field.data, 0, buffer, idxData += 0x04, field.data.length);

            if (field.id == 0x0015) {
               buffer[++idxData] = 0x00;
            }
         }
      }

      return buffer;
   }

   /**
    * Retrieves the information necessary for doing RALRIZO Key Management Server (KMS) extra fields.
    *
    * @return The KMS information for the entry, or null if none exists.
    */
   public KMSInfo getKMSInfo() {
      KMSInfo info = null;

      // find the magic for this archive item
      ZipExtraField field = findExtraField((short) 0x0022);
      if (field == null) {
         return null;
      }

      byte[] data = field.data;

      // get the text length (stored as an unsigned byte)
      int cbText = data[0] & 0xFF;
      int cbHead = 1 + cbText;
      if (cbHead > data.length) {
         return null;
      }

      info = new KMSInfo();

      // retrieve the text
      int idxData = 1;
      if (cbText > 0) {
         try {
            info.provider = (new String(field.data, 1, cbText, "UTF-8"));
            idxData = cbHead;
         } catch (UnsupportedEncodingException e) {
            // the Java platform will always support UTF-8
            throw new AssertionError("UTF-8 is always available on the Java platform.");
         }
      }

      // retrieve the binary data
      int cbData = field.data.length - idxData;
      if (cbData > 0) {
         info.data = new byte[cbData];
         System.arraycopy(field.data, idxData, info.data, 0, cbData);
      }
      return info;
   }

   /**
    * Sets the RALRIZO Key Management Server (KMS) extra field for the entry.
    *
    * @param info The information to embed into the entry.
    *
    * @throws UnsupportedEncodingException
    *           If the KMS provider name is too long
    */
   public void setKMSInfo(KMSInfo info) throws UnsupportedEncodingException {
      // validate the information
      if (info == null || info.data == null) {
         return;
      }

      // get the provider name length
      byte[] name = null;
      int cbName;
      if (info.provider != null) {
         name = info.provider.getBytes("UTF-8");
         cbName = name.length;

         // make sure it doesn't represent a huge string
         if (cbName > 255) {
            throw new UnsupportedEncodingException("KMS provider name is too long");
         }
      } else {
         cbName = 0;
      }

      byte[] buffer = new byte[1 + cbName + info.data.length];
      buffer[0] = (byte) (cbName & 0xFF);
      int idxBuff = 1;

      // copy the string
      if (cbName > 0) {
         System.arraycopy(name, 0, buffer, idxBuff, cbName);
         idxBuff += cbName;
      }

      // copy the binary data
      System.arraycopy(info.data, 0, buffer, idxBuff, info.data.length);

      addExtraField((short) 0x0022, buffer);
   }

   /**
    * Recipient information read from the strong encryption extra field.
    */
   public class RecipientInfo {
      protected int count;
      protected int hashLen;
      protected byte[] hashData;

      protected RecipientInfo() {
         super();
      }

      /** @return The number of recipients for the archive item. */
      public int getCount() {
         return count;
      }
   }
}
