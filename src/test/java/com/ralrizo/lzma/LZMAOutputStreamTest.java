/*
 * Round-trips text and repetitive binary data through LZMAOutputStream with an end marker. It then
 * decodes the same bytes twice: once told the exact size and once told -1.
 */
package com.ralrizo.lzma;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import org.junit.Test;

public class LZMAOutputStreamTest {
    private static byte[] unpack(byte[] packed, long size) throws Exception {
        InputStream in = new LZMAInputStream(new ByteArrayInputStream(packed), size);
        // A size of -1 means unknown, so in that case decoding stops only at the end marker.
        return in.readAllBytes();
    }

    /* as the ZIP writer sets it up, with a dictionary below the coder's minimum */
    @Test
    public void roundTripWithKnownAndUnknownSize() throws Exception {
        Random random = new Random(5);
        String[] words = {"the ", "archive ", "holds ", "entries ", "of ", "text\n"};
        byte[] data = new byte[200000];
        int i = 0;
        while (i < 100000) {
            for (byte b : words[random.nextInt(words.length)].getBytes()) {
                data[i++] = b;
            }
        }
        for (; i < data.length; i++) {
            // Copies reach up to 20000 bytes back, far beyond the 1024-byte dictionary set below.
            data[i] = random.nextInt(3) == 0 ? (byte) random.nextInt(256) : data[i - 1 - random.nextInt(20000)];
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        LZMAOutputStream out = new LZMAOutputStream(packed);
        out.SetDictionarySize(1024);
        out.SetNumFastBytes(128);
        out.SetMatchFinder(1);
        out.SetEndMarkerMode(true);
        out.SetLcLpPb(3, 0, 2);
        out.write(data);
        out.close();
        // With the size known, the decoder must still accept the trailing end marker.
        assertArrayEquals(data, unpack(packed.toByteArray(), data.length));
        assertArrayEquals(data, unpack(packed.toByteArray(), -1));
    }
}
