/*
 * Checks that InflateInputStream in standard mode reads raw deflate written by
 * java.util.zip.Deflater at level 9. The input alternates 500 bytes of the letters a to d with 500
 * random bytes.
 */
package com.ralrizo.deflate;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.Deflater;
import org.junit.Test;

public class InflateInputStreamTest {
    @Test
    public void inflatesRawDeflateFromJavaUtilZip() throws Exception {
        byte[] data = new byte[200000];
        Random random = new Random(1);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 1000 < 500 ? 'a' + random.nextInt(4) : random.nextInt(256));
        }
        // Passing true selects nowrap, which is raw deflate without the zlib header and checksum,
        // matching the stream read with std set to true.
        Deflater deflater = new Deflater(9, true);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        InputStream in = new InflateInputStream(new ByteArrayInputStream(packed.toByteArray()), true);
        assertArrayEquals(data, in.readAllBytes());
    }
}
