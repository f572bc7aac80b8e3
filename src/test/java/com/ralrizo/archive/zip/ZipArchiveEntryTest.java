/*
 * Checks that an entry name survives writing and reading a central directory record. It also
 * checks bit 0x800 of the general flags, the ZIP format's UTF-8 name flag: it stays clear for a
 * name the default code page can hold and is set for one it cannot.
 */
package com.ralrizo.archive.zip;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ZipArchiveEntryTest {

    @Test
    public void unmappableNameSwitchesToUtf8() throws Exception {
        assertEquals(0, roundTrip("Caf\u00e9.txt").getGeneralFlags() & 0x800);
        assertEquals(0x800, roundTrip("\u65e5\u672c.txt").getGeneralFlags() & 0x800);
    }

    private static ZipArchiveEntry roundTrip(String name) throws Exception {
        ZipArchiveEntry entry = new ZipArchiveEntry();
        entry.setName(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entry.writeCentral(out, 0);
        ZipArchiveEntry read = new ZipArchiveEntry();
        read.readCentral(new ByteArrayInputStream(out.toByteArray()), 0);
        assertEquals(name, read.getName());
        return read;
    }
}
