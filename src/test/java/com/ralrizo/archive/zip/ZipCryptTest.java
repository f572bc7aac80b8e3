/*
 * Tests the traditional ZIP password encryption streams in two ways: decrypting an entry stored by
 * Info-ZIP, and a round trip through ZipEncryptOutputStream and ZipDecryptInputStream. In both,
 * initialize checks the password against the 12-byte encryption header and returns whether it
 * matched, and this happens before any data is read.
 */
package com.ralrizo.archive.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrizo.util.DateUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class ZipCryptTest {

    /** Header and data of "a.txt" ("known answer"), stored by Info-ZIP zip 3.0 with -P secret. */
    private static final byte[] INFO_ZIP = hex("fb613d95ef0d02b6148e01b009c735689ca6d19e8dd8a6b4");

    @Test
    public void decryptsInfoZipEntry() throws Exception {
        ZipArchiveEntry entry = new ZipArchiveEntry();
        entry.generalFlags = 9;  // encrypted, data descriptor: the check byte is the time's high byte
        entry.modifyTime = DateUtil.dosToJavaTime(0x5D919557L);
        // The 24 bytes of INFO_ZIP are the 12-byte header followed by the 12 encrypted data bytes.
        ZipDecryptInputStream in = new ZipDecryptInputStream(new ByteArrayInputStream(INFO_ZIP), entry);
        // A wrong password returns false and, as the next line expects, leaves the stream ready
        // for another attempt.
        assertFalse(in.initialize("wrong".getBytes()));
        assertTrue(in.initialize("secret".getBytes()));
        byte[] plain = new byte[12];
        new DataInputStream(in).readFully(plain);
        assertArrayEquals("known answer".getBytes(), plain);
    }

    @Test
    public void roundTrip() throws Exception {
        ZipArchiveEntry entry = new ZipArchiveEntry();
        // Only bit 0, encryption, is set, so without the data-descriptor bit the check byte is
        // taken from crc32 rather than from the time as in the test above.
        entry.generalFlags = 1;
        entry.crc32 = 0x89ABCDEF;
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipEncryptOutputStream enc = new ZipEncryptOutputStream(out, entry, "pw".getBytes());
        enc.write(data, 0, data.length);
        enc.close();
        ZipDecryptInputStream in = new ZipDecryptInputStream(new ByteArrayInputStream(out.toByteArray()), entry);
        assertTrue(in.initialize("pw".getBytes()));
        byte[] back = new byte[data.length];
        new DataInputStream(in).readFully(back);
        assertArrayEquals(data, back);
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
