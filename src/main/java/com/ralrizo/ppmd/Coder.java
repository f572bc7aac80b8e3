/*
 * Narrows a 32-bit range, held unsigned in longs, by the subrange LowCount..HighCount out of Scale
 * (or out of 2^shift) that the caller sets before each step. An encoder makes an encode call and
 * then RangeEncoderNormalize for each symbol, and calls RangeEncoderFlush at the end. A decoder
 * reads a count, lets the caller pick the subrange, then calls RangeRemoveSubrange and
 * RangeDecoderNormalize. Both sides must make the same calls in the same order so that low and
 * range stay equal.
 */
package com.ralrizo.ppmd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The carry-less range coder of PPMd var.I. A symbol is the range LowCount..HighCount out of
 * Scale (or out of 2^shift); the 32-bit values are kept unsigned in longs.
 */
class Coder {
    private static final long TOP = 1 << 24;
    private static final long BOT = 1 << 15;
    private static final long MASK = 0xFFFFFFFFL;

    public int LowCount;
    public int HighCount;
    public int Scale;
    private long low;
    private long range;
    private long code;

    public void RangeEncoderInitialize() {
        low = 0;
        range = MASK;
    }

    public void RangeEncodeSymbol() {
        // Integer division gives the width of one count; from the start range 0xFFFFFFFF with
        // Scale 257, one count is 0xFF00FF wide.
        range /= Scale;
        low = low + LowCount * range & MASK;
        range *= HighCount - LowCount;
    }

    public void RangeShiftEncodeSymbol(int shift) {
        range >>>= shift;
        low = low + LowCount * range & MASK;
        range *= HighCount - LowCount;
    }

    public void RangeEncoderNormalize(OutputStream out) throws IOException {
        // A byte goes out while the top bytes of low and low + range agree. If they differ but
        // range has fallen under BOT, range is cut to -low & 0x7FFF so that low + range stops at
        // the next multiple of 2^15; the | 1 only makes the test true, and bytes can then go out.
        while (((low ^ low + range) & MASK) < TOP || range < BOT && ((range = -low & BOT - 1) | 1) != 0) {
            out.write((int) (low >>> 24));
            range = range << 8 & MASK;
            low = low << 8 & MASK;
        }
    }

    public void RangeEncoderFlush(OutputStream out) throws IOException {
        for (int i = 0; i < 4; i++) {
            out.write((int) (low >>> 24));
            low = low << 8 & MASK;
        }
    }

    public void RangeDecoderInitialize(InputStream in) throws IOException {
        low = 0;
        code = 0;
        range = MASK;
        for (int i = 0; i < 4; i++)
            code = (code << 8 | readByte(in)) & MASK;
    }

    /**
     * Range is left divided, so RangeRemoveSubrange must follow, with the subrange of the symbol
     * this count falls in.
     */
    public int RangeGetCurrentCount() {
        range /= Scale;
        return (int) ((code - low & MASK) / range);
    }

    public int RangeGetCurrentShiftCount(int shift) {
        range >>>= shift;
        return (int) ((code - low & MASK) / range);
    }

    public void RangeRemoveSubrange() {
        low = low + range * LowCount & MASK;
        range *= HighCount - LowCount;
    }

    public void RangeDecoderNormalize(InputStream in) throws IOException {
        while (((low ^ low + range) & MASK) < TOP || range < BOT && ((range = -low & BOT - 1) | 1) != 0) {
            code = (code << 8 | readByte(in)) & MASK;
            range = range << 8 & MASK;
            low = low << 8 & MASK;
        }
    }

    /* past the end of the data the coder reads zeros */
    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        return b < 0 ? 0 : b;
    }
}
