/*
 * Checks the archive CRC32 against the standard check value 0xCBF43926 for "123456789", fed first
 * as a four-byte block and then byte by byte, and checks that reset returns it to 0.
 */
package com.ralrizo.archive;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CRC32Test {

    @Test
    public void checkValueOfDigitsAndReset() {
        byte[] digits = "123456789".getBytes();
        CRC32 crc = new CRC32();
        crc.update(digits, 0, 4);
        for (int i = 4; i < digits.length; i++) {
            crc.update(digits[i]);
        }
        assertEquals(0xCBF43926L, crc.getValue());
        crc.reset();
        assertEquals(0L, crc.getValue());
    }
}
