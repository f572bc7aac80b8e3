/*
 * Exercises FileSeekInputStream over a ten-byte temporary file: its length, seeking forward and
 * back, reading to the end, and a readFully that runs short.
 */
package com.ralrizo.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.EOFException;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSeekInputStreamTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void seeksAndReadsFullyToTheEnd() throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
        byte[] three = new byte[3];
        try (SeekInputStream in = new FileSeekInputStream(file)) {
            assertEquals(10L, in.length());
            in.seek(7);
            in.readFully(three);
            assertArrayEquals(new byte[] { 7, 8, 9 }, three);
            // After bytes 7 to 9 are read, the position is 10, which is the end, so a single read
            // returns -1.
            assertEquals(-1, in.read());
            in.seek(2);
            assertEquals(2, in.read());
            in.seek(8);
            // From position 8 only two bytes remain for a three-byte readFully, which must throw
            // EOFException.
            try {
                in.readFully(three);
                throw new AssertionError("read past the end");
            } catch (EOFException expected) {
            }
        }
    }
}
