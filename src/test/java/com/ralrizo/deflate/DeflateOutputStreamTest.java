/*
 * Round-trips a sample through DeflateOutputStream at level 9 and back through InflateInputStream.
 * It runs once as standard deflate and twice as deflate64, the second time on empty input.
 */
package com.ralrizo.deflate;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import org.junit.Test;

public class DeflateOutputStreamTest {
    /* text, then binary with repeats from up to 60000 bytes back and one repeat of 40000 bytes */
    static byte[] sample() {
        Random random = new Random(7);
        String[] words = {"the ", "archive ", "holds ", "entries ", "of ", "text\n", "and ", "data, "};
        byte[] data = new byte[300000];
        int i = 0;
        while (i < 120000) {
            for (byte b : words[random.nextInt(words.length)].getBytes()) {
                data[i++] = b;
            }
        }
        for (; i < 200000; i++) {
            // Copy distances reach 60000 bytes, beyond standard deflate's 32 KiB window but within
            // deflate64's 64 KiB one.
            data[i] = random.nextInt(3) == 0 ? (byte) random.nextInt(256) : data[i - 1 - random.nextInt(60000)];
        }
        // Appends one repeat 40000 bytes long at distance 50000, copied from offset 150000 to
        // offset 200000.
        System.arraycopy(data, 150000, data, i, 40000);
        // The last 60000 bytes are random and mostly incompressible.
        for (i += 40000; i < data.length; i++) {
            data[i] = (byte) random.nextInt(256);
        }
        return data;
    }

    static void assertRoundTrip(byte[] data, boolean std) throws Exception {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        OutputStream out = new DeflateOutputStream(packed, 9, std);
        out.write(data);
        out.close();
        InputStream in = new InflateInputStream(new ByteArrayInputStream(packed.toByteArray()), std);
        assertArrayEquals(data, in.readAllBytes());
    }

    @Test
    public void deflateRoundTrip() throws Exception {
        assertRoundTrip(sample(), true);
    }

    @Test
    public void deflate64RoundTripWithFarAndLongRepeats() throws Exception {
        assertRoundTrip(sample(), false);
    }

    @Test
    public void deflate64OfNothing() throws Exception {
        assertRoundTrip(new byte[0], false);
    }
}
