/*
 * Chooses, for one context, the coder subrange of a symbol or of an escape, and applies the
 * matching frequency update. A one-state context uses a binary probability from binarySummary with
 * a fixed 2^14 scale. The first context tried scans its states in order, and after an escape only
 * the symbols not yet masked count, with the escape frequency taken from a SEE context. Encode and
 * Decode share the private helpers, so both sides set the same LowCount, HighCount and Scale and
 * change the model the same way.
 */
package com.ralrizo.ppmd;

/**
 * View of one 12-byte context in the shared Memory array (layout in Model). The Encode and Decode
 * methods set the coder's range for a symbol of this context and update the model; when the symbol
 * is not there, foundState is left empty and its symbols are masked.
 */
class PpmContext {
    public byte[] Memory;
    public int Address;

    public PpmContext(byte[] m, int a) {
        Memory = m;
        Address = a;
    }

    public int getNumberStatistics() {
        return Memory[Address] & 255;
    }

    public int getSuffixAddress() {
        // The suffix address is stored little-endian in bytes 8..11.
        return Memory[Address + 8] & 255 | (Memory[Address + 9] & 255) << 8
                | (Memory[Address + 10] & 255) << 16 | (Memory[Address + 11] & 255) << 24;
    }

    /**
     * Address 0 serves as the null context.
     */
    public boolean isEmpty() {
        return Address == 0;
    }

    @Override public PpmContext clone() {
        return new PpmContext(Memory, Address);
    }

    /* the binary probability of the only state, by its frequency, the suffix and the run */
    private int binaryColumn(Model model) {
        // NS2BSIndx gives 0, 2, 4 or 6, to which are added previousSuccess, the flag bits 0x08 and
        // 0x10, and 0x20 while runLength is negative. The arithmetic shift keeps the sign bits, so
        // -7 gives 0x20 and 0 gives 0.
        return Model.NS2BSIndx[model.numStats(getSuffixAddress())] + model.previousSuccess
                + model.flags(Address) + (model.runLength >> 26 & 0x20);
    }

    public void EncodeBinarySymbol(Model model, int symbol) {
        int s = Address + 2;
        int[] row = model.binarySummary[Model.NS2Indx[model.freq(s) - 1]];
        int column = binaryColumn(model);
        binarySymbol(model, row, column, model.symbol(s) == symbol);
    }

    public void DecodeBinarySymbol(Model model) {
        int s = Address + 2;
        int[] row = model.binarySummary[Model.NS2Indx[model.freq(s) - 1]];
        int column = binaryColumn(model);
        // The symbol is there when the 14-bit count falls below the probability bs.
        binarySymbol(model, row, column, model.coder.RangeGetCurrentShiftCount(Model.TOT_BITS) < row[column]);
    }

    private void binarySymbol(Model model, int[] row, int column, boolean found) {
        int s = Address + 2;
        int bs = row[column];
        Coder coder = model.coder;
        if (found) {
            model.foundState.Address = s;
            // The frequency stops rising at 196, which keeps the row index within the 25 rows.
            model.setFreq(s, model.freq(s) + (model.freq(s) < 196 ? 1 : 0));
            coder.LowCount = 0;
            coder.HighCount = bs;
            // Moves bs toward BIN_SCALE by 128 minus about 1/128 of itself: 8192 becomes 8256. The
            // value settles at 16352, so bs >> 10 never passes 15.
            row[column] = bs + Model.INTERVAL - (bs + 32 >> 7);
            model.previousSuccess = 1;
            model.runLength++;
        } else {
            coder.LowCount = bs;
            // Lowers bs by about 1/128: 8192 becomes 8128.
            bs -= bs + 32 >> 7;
            row[column] = bs;
            coder.HighCount = Model.BIN_SCALE;
            model.initialEscape = Model.ExpEscape[bs >> 10];
            // Masks the lone symbol for the next context. numberMasked 0 matches numStats, which
            // is one less than the count of states.
            model.charMask[model.symbol(s)] = model.escapeCount;
            model.numberMasked = 0;
            model.previousSuccess = 0;
            model.foundState.Address = 0;
        }
    }

    public void EncodeSymbol1(Model model, int symbol) {
        Coder coder = model.coder;
        int s = model.stats(Address);
        coder.Scale = model.summFreq(Address);
        if (model.symbol(s) == symbol) {
            firstSymbol(model, s);
            return;
        }
        model.previousSuccess = 0;
        int low = model.freq(s);
        for (int i = getNumberStatistics(); i > 0; i--) {
            s += 6;
            if (model.symbol(s) == symbol) {
                coder.LowCount = low;
                coder.HighCount = low + model.freq(s);
                model.Update1(Address, s);
                return;
            }
            low += model.freq(s);
        }
        // Here low is the sum of all frequencies, so the escape takes low..Scale.
        escape1(model, low);
    }

    public void DecodeSymbol1(Model model) {
        Coder coder = model.coder;
        int s = model.stats(Address);
        coder.Scale = model.summFreq(Address);
        int count = coder.RangeGetCurrentCount();
        int high = model.freq(s);
        if (count < high) {
            firstSymbol(model, s);
            return;
        }
        model.previousSuccess = 0;
        for (int i = getNumberStatistics(); i > 0; i--) {
            s += 6;
            high += model.freq(s);
            // Stops at the first state whose running total passes the count.
            if (high > count) {
                coder.LowCount = high - model.freq(s);
                coder.HighCount = high;
                model.Update1(Address, s);
                return;
            }
        }
        escape1(model, high);
    }

    private void firstSymbol(Model model, int s) {
        Coder coder = model.coder;
        coder.LowCount = 0;
        coder.HighCount = model.freq(s);
        // previousSuccess becomes 1 when the first state holds at least half of the total: freq 30
        // out of 50 gives 60 >= 50.
        model.previousSuccess = 2 * coder.HighCount >= coder.Scale ? 1 : 0;
        model.runLength += model.previousSuccess;
        model.foundState.Address = s;
        model.setFreq(s, model.freq(s) + 4);
        model.setSummFreq(Address, coder.Scale + 4);
        if (model.freq(s) > Model.MAX_FREQ)
            model.Rescale(Address);
    }

    private void escape1(Model model, int low) {
        model.coder.LowCount = low;
        model.coder.HighCount = model.coder.Scale;
        model.numberMasked = getNumberStatistics();
        int s = model.stats(Address);
        // Every state of this context is stamped with escapeCount, so the next context skips these
        // symbols.
        for (int i = 0; i <= model.numberMasked; i++, s += 6)
            model.charMask[model.symbol(s)] = model.escapeCount;
        model.foundState.Address = 0;
    }

    /* after an escape: the states not masked yet, in order */
    private int unmasked(Model model, int[] states) {
        int n = 0;
        int s = model.stats(Address);
        for (int i = 0; i <= getNumberStatistics(); i++, s += 6) {
            // A state counts as masked only if its stamp equals the current escapeCount.
            if (model.charMask[model.symbol(s)] != model.escapeCount)
                states[n++] = s;
        }
        return n;
    }

    public void EncodeSymbol2(Model model, int symbol) {
        Coder coder = model.coder;
        See2Context see = model.makeEscFreq2(Address);
        int[] states = model.states;
        int n = unmasked(model, states);
        int total = 0;
        int found = 0;
        for (int i = 0; i < n; i++) {
            int s = states[i];
            if (model.symbol(s) == symbol) {
                found = s;
                coder.LowCount = total;
                coder.HighCount = total + model.freq(s);
            }
            total += model.freq(s);
        }
        // Scale becomes the SEE escape frequency plus the unmasked total, so an escape takes
        // total..Scale.
        coder.Scale += total;
        if (found != 0) {
            see.Update();
            model.Update2(Address, found);
        } else {
            escape2(model, see, states, n, total);
        }
    }

    public void DecodeSymbol2(Model model) {
        Coder coder = model.coder;
        See2Context see = model.makeEscFreq2(Address);
        int[] states = model.states;
        int n = unmasked(model, states);
        int total = 0;
        for (int i = 0; i < n; i++)
            total += model.freq(states[i]);
        coder.Scale += total;
        int count = coder.RangeGetCurrentCount();
        if (count < total) {
            int high = 0;
            int i = 0;
            // Since count < total, this stops within the n collected states.
            while ((high += model.freq(states[i])) <= count)
                i++;
            coder.LowCount = high - model.freq(states[i]);
            coder.HighCount = high;
            see.Update();
            model.Update2(Address, states[i]);
        } else {
            escape2(model, see, states, n, total);
        }
    }

    private void escape2(Model model, See2Context see, int[] states, int n, int total) {
        Coder coder = model.coder;
        coder.LowCount = total;
        coder.HighCount = coder.Scale;
        // The SEE sum grows by the whole scale and wraps at 16 bits.
        see.Summary = see.Summary + coder.Scale & 65535;
        for (int i = 0; i < n; i++)
            model.charMask[model.symbol(states[i])] = model.escapeCount;
        // All symbols of this context are now masked.
        model.numberMasked = getNumberStatistics();
        model.foundState.Address = 0;
    }
}
