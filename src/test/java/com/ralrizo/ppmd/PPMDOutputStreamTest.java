/*
 * Round-trips bytes through PPMDOutputStream and PPMDInputStream and checks the packed bytes
 * against a fixed expected sequence. pack writes the whole input, closes the stream and returns
 * the buffer. unpack reads the packed bytes back to end of stream. Every test passes the same
 * memory size and model order to both sides.
 */
package com.ralrizo.ppmd;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import org.junit.Test;

public class PPMDOutputStreamTest {
    private static byte[] pack(byte[] data, int memMB, int order) throws Exception {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        OutputStream out = new PPMDOutputStream(packed, memMB, order);
        out.write(data);
        // The buffer is read only after close, so any bytes the stream writes on closing are
        // included.
        out.close();
        return packed.toByteArray();
    }

    private static byte[] unpack(byte[] packed, int memMB, int order) throws Exception {
        InputStream in = new PPMDInputStream(new ByteArrayInputStream(packed), memMB, order);
        // readAllBytes keeps reading until the stream reports its end.
        return in.readAllBytes();
    }

    /* text, then binary with repeats from up to 20000 bytes back */
    private static byte[] sample() {
        // The fixed seed makes the sample the same on every run, so a failure can be reproduced.
        Random random = new Random(9);
        String[] words = {"the ", "archive ", "holds ", "entries ", "of ", "text\n", "and ", "data, "};
        byte[] data = new byte[300000];
        int i = 0;
        // Whole words are copied, so the text part can run past 150000 by up to seven bytes
        // ("archive " is 8 long), still far inside the array.
        while (i < 150000) {
            for (byte b : words[random.nextInt(words.length)].getBytes()) {
                data[i++] = b;
            }
        }
        for (; i < data.length; i++) {
            // One byte in three is random; the rest copy a byte 1 to 20000 back. Since i is at
            // least 150000 here, the source index stays at 130000 or above.
            data[i] = random.nextInt(3) == 0 ? (byte) random.nextInt(256) : data[i - 1 - random.nextInt(20000)];
        }
        return data;
    }

    @Test
    public void roundTrip() throws Exception {
        byte[] data = sample();
        assertArrayEquals(data, unpack(pack(data, 16, 6), 16, 6));
    }

    /* 1 MB is used up many times over: the model restarts, in step on both sides */
    @Test
    public void roundTripWhenTheMemoryRunsOut() throws Exception {
        byte[] data = sample();
        assertArrayEquals(data, unpack(pack(data, 1, 16), 1, 16));
    }

    /* what another ZIP tool wrote for these lines (order 6, 1 MB, after the 2-byte header) */
    @Test
    public void sameDataAsAnotherZipTool() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("line ").append(i).append(" of the sample, order six\n");
        }
        byte[] data = text.toString().getBytes("US-ASCII");
        byte[] packed = {107, -5, 113, -100, 76, 36, -110, 122, -75, 106, 118, 97, 65, -118, -9, -64, 33, 127,
            39, 9, -120, 50, 35, 19, 28, 66, 2, 102, -41, -73, -41, -113, 115, 22, -44, -40, -105, -37, 4, 30, -110,
            -2, 40, -23, 49, 104, -31, 123, -116, -110, 116, 54, -19, -23, 121, 31, 17, -56, 59, 95, -117, -105, -46,
            -9, 41, 127, -44, 63, 92, 89, -4, -121, 6, -46, -22, 92, -46, -84, -120, 122, 118, 21, 85, 29, -39, -100,
            23, -98, 83, 25, 85, -38, -66, 80, -20, -74, 81, 32, 52, -6, -119, 41, -113, 0};
        // The packed form must match byte for byte, not only unpack correctly.
        assertArrayEquals(packed, pack(data, 1, 6));
        assertArrayEquals(data, unpack(packed, 1, 6));
    }
}
