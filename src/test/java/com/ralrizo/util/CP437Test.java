/*
 * Compares CP437 with the JVM's IBM437 charset over all 256 byte values in both directions, and
 * checks unmappable characters.
 */
package com.ralrizo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;

import org.junit.Test;

public class CP437Test {

    @Test
    public void matchesTheCodePageAndMarksUnmappable() {
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        String text = new String(all, Charset.forName("IBM437"));
        assertEquals(text, CP437.decode(all, 0, all.length));
        assertArrayEquals(all, CP437.encode(text));
        // é has a CP437 byte but € has none and becomes '?'; the nine characters encode to nine
        // bytes, so decoding 0 to 9 covers all.
        assertEquals("Caf\u00e9?.txt", CP437.decode(CP437.encode("Caf\u00e9\u20ac.txt"), 0, 9));
    }
}
