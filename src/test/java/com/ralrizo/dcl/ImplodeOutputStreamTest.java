/*
 * Round-trips data through ImplodeOutputStream and ExplodeInputStream and checks that the output
 * matches byte for byte. It covers both literal types with two dictionary sizes, plus one input
 * built so that a longest repeat starts at an edge of the decoder's window.
 */
package com.ralrizo.dcl;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import org.junit.Test;

public class ImplodeOutputStreamTest {
    /* text, then binary with repeats from up to 5000 bytes back, runs and all byte values */
    private static byte[] sample() {
        Random random = new Random(3);
        String[] words = {"The ", "archive ", "holds ", "entries ", "of ", "text.\r\n", "and ", "DATA, "};
        byte[] data = new byte[100000];
        int i = 0;
        // Words are appended whole, so the text part may end a few bytes past 50000.
        while (i < 50000) {
            for (byte b : words[random.nextInt(words.length)].getBytes()) {
                data[i++] = b;
            }
        }
        for (; i < data.length; i++) {
            // Each binary byte is random with chance 1/4, repeats the previous byte with chance
            // 1/4, and otherwise copies a byte 1 to 5000 positions back. Because i is at least
            // 50000 here, the index stays in range.
            int r = random.nextInt(4);
            data[i] = r == 0 ? (byte) random.nextInt(256) : r == 1 ? data[i - 1] : data[i - 1 - random.nextInt(5000)];
        }
        return data;
    }

    private static void assertRoundTrip(byte[] data, int type, int dictSize) throws Exception {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        OutputStream out = new ImplodeOutputStream(packed, type, dictSize);
        out.write(data);
        out.close();
        InputStream in = new ExplodeInputStream(new ByteArrayInputStream(packed.toByteArray()));
        ByteArrayOutputStream unpacked = new ByteArrayOutputStream();
        byte[] buffer = new byte[777];
        // Reads in 777-byte pieces until read returns -1 or 0.
        for (int n; (n = in.read(buffer, 0, buffer.length)) > 0; ) {
            unpacked.write(buffer, 0, n);
        }
        assertArrayEquals(data, unpacked.toByteArray());
    }

    @Test
    public void binaryRoundTrip() throws Exception {
        assertRoundTrip(sample(), 0, 1024);
    }

    @Test
    public void asciiRoundTrip() throws Exception {
        assertRoundTrip(sample(), 1, 4096);
    }

    /* a longest repeat that starts at the last byte of the explode window's new half */
    @Test
    public void longestRepeatFitsTheExplodeWindow() throws Exception {
        // The array holds 4094 random non-zero bytes followed by 20000 zeros left at their default
        // value.
        byte[] data = new byte[24094];
        Random random = new Random(5);
        for (int i = 0; i < 4094; i++) {
            data[i] = (byte) (1 + random.nextInt(255)); // no zero before the run of zeros
        }
        assertRoundTrip(data, 0, 4096);
    }
}
