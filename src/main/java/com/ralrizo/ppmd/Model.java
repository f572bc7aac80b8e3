/*
 * Keeps the PPM statistics inside the allocator's byte array and changes them as each symbol is
 * coded. PpmContext picks a symbol's range and calls Update1, Update2 or Rescale. Once the symbol
 * is known, the stream calls UpdateModel, which adds it to the contexts that escaped, builds
 * successor contexts through CreateSuccessors or ReduceOrder, and moves maximumContext. Symbol
 * bytes are also written to the allocator's text area, and addresses below BaseUnit act as
 * successors not built yet. When memory or text runs out, RestoreModel restarts the model and sets
 * escapeCount to 0, which tells the caller to clear charMask.
 */
package com.ralrizo.ppmd;

import com.ralrizo.util.BufferUtil;
import java.util.Arrays;

/**
 * The PPMd variant I revision 1 model. A context is 12 bytes in Memory: number of states - 1,
 * flags, then either the frequency sum (2 bytes) and the address of its states, or its only state
 * in place (bytes 2..7); the last 4 bytes are the suffix address. A state is 6 bytes (see
 * PpmState). Of the ways to go on when the memory is used up, this model restarts (method 0, the
 * one the ZIP writer selects).
 */
class Model {
    static final int MAX_O = 64;
    static final int INT_BITS = 7;
    static final int PERIOD_BITS = 7;
    static final int TOT_BITS = INT_BITS + PERIOD_BITS;
    static final int INTERVAL = 1 << INT_BITS;
    static final int BIN_SCALE = 1 << TOT_BITS;
    static final int MAX_FREQ = 124;

    static final int[] ExpEscape = {25, 14, 9, 7, 5, 5, 4, 4, 4, 3, 3, 3, 2, 2, 2, 2};
    private static final int[] InitBinEsc = {0x3CDD, 0x1F3F, 0x59BF, 0x48F3, 0x64A1, 0x5ABC, 0x6632, 0x6051};
    /** Quantizes a frequency or a number of states into a table row. */
    static final int[] NS2Indx = new int[260];
    /** Binary SEE column by the number of states - 1 of the suffix. */
    static final int[] NS2BSIndx = new int[256];

    static {
        int i;
        for (i = 0; i < 5; i++)
            NS2Indx[i] = i;
        // After 0..4, each index m repeats m - 4 times: 5 once, 6 for 6..7, 7 for 8..10, 8 for
        // 11..14. NS2Indx[195] is 24, the last binarySummary row, and NS2Indx[256] is 26, which
        // gives SEE row 23.
        for (int m = i, k = 1; i < 260; i++) {
            NS2Indx[i] = m;
            if (--k == 0)
                k = ++m - 4;
        }
        NS2BSIndx[0] = 0;
        NS2BSIndx[1] = 2;
        Arrays.fill(NS2BSIndx, 2, 11, 4);
        Arrays.fill(NS2BSIndx, 11, 256, 6);
    }

    public final Coder coder = new Coder();
    public PpmContext maximumContext;
    public PpmState foundState;
    public int orderFall;
    public int numberMasked;
    /** Mask stamp, 1..255; 0 asks the caller to ClearMask. */
    public int escapeCount;
    int initialEscape;
    int previousSuccess;
    int runLength;
    private int initialRunLength;
    private int maximumOrder;
    private int restoreMethod;

    final Allocator allocator;
    final byte[] Memory;
    final int[] charMask = new int[256];
    /**
     * Row NS2Indx[freq - 1] of a one-state context. The column is at most 6 + 1 + 24 + 32 = 63,
     * since such a context only carries flag bits 0x08 and 0x10.
     */
    final int[][] binarySummary = new int[25][64];
    private final See2Context[][] see2Contexts = new See2Context[24][32];
    private final See2Context emptySee2Context = new See2Context();
    final int[] states = new int[256];
    private final int[] ps = new int[MAX_O + 1];
    private final byte[] tmp = new byte[6];

    public Model(Allocator allocator) {
        this.allocator = allocator;
        Memory = allocator.Memory;
        foundState = new PpmState(Memory, 0);
        maximumContext = new PpmContext(Memory, 0);
        for (See2Context[] row : see2Contexts)
            for (int k = 0; k < row.length; k++)
                row[k] = new See2Context();
        emptySee2Context.Shift = PERIOD_BITS;
        emptySee2Context.Count = 64;
    }

    /* context and state fields */
    int numStats(int c) {
        return Memory[c] & 255;
    }

    int flags(int c) {
        return Memory[c + 1] & 255;
    }

    int summFreq(int c) {
        return BufferUtil.load16_int(Memory, c + 2);
    }

    void setSummFreq(int c, int v) {
        BufferUtil.save16(Memory, c + 2, v);
    }

    int stats(int c) {
        return allocator.getInt(c + 4);
    }

    int suffix(int c) {
        return allocator.getInt(c + 8);
    }

    int symbol(int s) {
        return Memory[s] & 255;
    }

    int freq(int s) {
        return Memory[s + 1] & 255;
    }

    void setFreq(int s, int v) {
        Memory[s + 1] = (byte) v;
    }

    int successor(int s) {
        return allocator.getInt(s + 2);
    }

    private void swapStates(int a, int b) {
        for (int i = 0; i < 6; i++) {
            byte t = Memory[a + i];
            Memory[a + i] = Memory[b + i];
            Memory[b + i] = t;
        }
    }

    public void StartModel(int order, int method) {
        ClearMask();
        maximumOrder = orderFall = order;
        restoreMethod = method;
        allocator.Initialize();
        // Starts negative at -min(order, 12) - 1: order 6 gives -7 and order 16 gives -13. While
        // it stays negative, binaryColumn adds 0x20.
        initialRunLength = runLength = -(order < 12 ? order : 12) - 1;
        previousSuccess = 0;

        // Root context: numStats 255 stands for all 256 symbols, each with freq 1, so summFreq is
        // 257. Suffix 0 marks the root, and no state has a successor yet.
        int c = allocator.AllocContext();
        maximumContext.Address = c;
        Memory[c] = (byte) 255;
        Memory[c + 1] = 0;
        setSummFreq(c, 256 + 1);
        allocator.setInt(c + 8, 0);
        // The largest block index, which has to hold all 256 six-byte states.
        int s = allocator.AllocUnits(Allocator.N_INDEXES - 1);
        allocator.setInt(c + 4, s);
        for (int i = 0; i < 256; i++, s += 6) {
            Memory[s] = (byte) i;
            Memory[s + 1] = 1;
            allocator.setInt(s + 2, 0);
        }
        foundState.Address = stats(c);

        // Row m starts at BIN_SCALE minus InitBinEsc[column mod 8] divided by i + 1, where i is
        // the first index past row m. Row 0 divides by 2, row 5 by 7 and row 6 by 9.
        for (int i = 0, m = 0; m < 25; m++) {
            while (NS2Indx[i] == m)
                i++;
            for (int k = 0; k < 8; k++)
                for (int r = 0; r < 64; r += 8)
                    binarySummary[m][k + r] = BIN_SCALE - InitBinEsc[k] / (i + 1);
        }
        // Here i counts the NS2Indx values from 3 up that fall at or below row m + 3, so SEE rows
        // 0, 1, 2 and 3 are initialized with 7, 9, 11 and 15.
        for (int i = 0, m = 0; m < 24; m++) {
            while (NS2Indx[i + 3] == m + 3)
                i++;
            for (See2Context see : see2Contexts[m])
                see.Initialize(2 * i + 5);
        }
    }

    public void ClearMask() {
        escapeCount = 1;
        Arrays.fill(charMask, 0);
    }

    /** The SEE context for an escape from c after numberMasked; sets coder.Scale to its mean. */
    See2Context makeEscFreq2(int c) {
        int ns = numStats(c);
        // A context holding all 256 symbols takes escape frequency 1 from a fixed SEE context
        // outside the table. An escape from it leaves nothing to find, and decompress then climbs
        // to the end of the data.
        if (ns == 255) {
            coder.Scale = 1;
            return emptySee2Context;
        }
        // The column adds 1 when summFreq > 11 * (ns + 1), adds 2 when the suffix has many more
        // states than c, and adds the flag bits 0x04, 0x08 and 0x10, so it is at most 31. For
        // example, ns 3 with summFreq 50 gets the 1, since 50 > 44.
        See2Context see = see2Contexts[NS2Indx[ns + 2] - 3][(summFreq(c) > 11 * (ns + 1) ? 1 : 0)
                + (2 * ns < numStats(suffix(c)) + numberMasked ? 2 : 0) + flags(c)];
        coder.Scale = see.Mean();
        return see;
    }

    /** s was found in c but not first: counts it and keeps the states ordered by frequency. */
    void Update1(int c, int s) {
        foundState.Address = s;
        setFreq(s, freq(s) + 4);
        setSummFreq(c, summFreq(c) + 4);
        // The caller guarantees that s is not the first state, so s - 6 exists. A state moves up
        // at most one place per update.
        if (freq(s) > freq(s - 6)) {
            swapStates(s, s - 6);
            foundState.Address = s -= 6;
            if (freq(s) > MAX_FREQ)
                Rescale(c);
        }
    }

    /** s was found in c after an escape. */
    void Update2(int c, int s) {
        foundState.Address = s;
        setFreq(s, freq(s) + 4);
        setSummFreq(c, summFreq(c) + 4);
        if (freq(s) > MAX_FREQ)
            Rescale(c);
        // Advances the mask stamp, so the stamps from earlier escapes no longer match. The wrap
        // from 255 to 0 makes the caller clear charMask.
        escapeCount = escapeCount + 1 & 255;
        runLength = initialRunLength;
    }

    /** Halves the frequencies of c, found state first, and drops the states that reach 0. */
    void Rescale(int c) {
        int stats = stats(c);
        int s = foundState.Address;
        // Moves the found state to the front by shifting the states before it up one slot.
        if (s != stats) {
            System.arraycopy(Memory, s, tmp, 0, 6);
            System.arraycopy(Memory, stats, Memory, stats + 6, s - stats);
            System.arraycopy(tmp, 0, Memory, stats, 6);
            s = stats;
        }
        int escFreq = summFreq(c) - freq(s);
        // With orderFall nonzero, halving rounds up and every state keeps at least 1. At order 0 a
        // state with freq 1 halves to 0 and is dropped. The first state gets 4 more before
        // halving: 125 becomes 64.
        int adder = orderFall != 0 ? 1 : 0;
        setFreq(s, freq(s) + 4 + adder >> 1);
        int sumFreq = freq(s);
        int i = numStats(c);
        do {
            s += 6;
            // escFreq loses each old frequency, so it ends as summFreq minus the sum of the old
            // frequencies.
            escFreq -= freq(s);
            setFreq(s, freq(s) + adder >> 1);
            sumFreq += freq(s);
            // Insertion step: the halved state moves up past every state with a lower frequency,
            // so the states stay ordered by frequency.
            if (freq(s) > freq(s - 6)) {
                int s1 = s;
                System.arraycopy(Memory, s1, tmp, 0, 6);
                do {
                    System.arraycopy(Memory, s1 - 6, Memory, s1, 6);
                    s1 -= 6;
                } while (s1 != stats && (tmp[1] & 255) > freq(s1 - 6));
                System.arraycopy(tmp, 0, Memory, s1, 6);
            }
        } while (--i != 0);

        // Zero-frequency states sit at the end because of the sort. This walks back over them into
        // i, and each dropped state adds 1 to the escape frequency.
        if (freq(s) == 0) {
            int oldNs = numStats(c);
            do {
                i++;
                s -= 6;
            } while (freq(s) == 0);
            escFreq += i;
            int ns = oldNs - i;
            Memory[c] = (byte) ns;
            // A single state is left, so it is stored in place at c + 2 and its block is freed.
            // Its freq is scaled by the escape share and capped at 41; freq 20 with escFreq 5
            // gives (40 + 4) / 5 = 8.
            if (ns == 0) {
                System.arraycopy(Memory, stats, tmp, 0, 6);
                int f = (2 * (tmp[1] & 255) + escFreq - 1) / escFreq;
                tmp[1] = (byte) Math.min(f, MAX_FREQ / 3);
                // Two states fill one unit, so ns + 1 states take (ns + 2) >> 1 units.
                allocator.InsertNode(stats, Allocator.Units2Indx[(oldNs + 2 >> 1) - 1]);
                Memory[c + 1] = (byte) ((flags(c) & 0x10) + ((tmp[0] & 255) >= 0x40 ? 0x08 : 0));
                System.arraycopy(tmp, 0, Memory, c + 2, 6);
                foundState.Address = c + 2;
                return;
            }
            // The block shrinks only when the unit count drops: 6 states need 3 units and 4 states
            // need 2.
            int n0 = oldNs + 2 >> 1;
            int n1 = ns + 2 >> 1;
            if (n0 != n1)
                allocator.setInt(c + 4, allocator.ShrinkUnits(stats, n0, n1));
            int f = flags(c) & ~0x08;
            s = stats(c);
            for (i = 0; i <= ns; i++, s += 6)
                f |= symbol(s) >= 0x40 ? 0x08 : 0;
            Memory[c + 1] = (byte) f;
        }
        // The escape share is halved, rounding up: escFreq 7 adds 4.
        setSummFreq(c, sumFreq + escFreq - (escFreq >> 1));
        Memory[c + 1] |= 0x04;
        foundState.Address = stats(c);
    }

    /**
     * Builds the missing contexts from c up along the found symbol, whose successor still points
     * into the text. Returns the new context, or 0 when the memory is used up.
     */
    private int CreateSuccessors(boolean skip, int s1, int c) {
        int fs = foundState.Address;
        int upBranch = successor(fs);
        int fSymbol = symbol(fs);
        int numPs = 0;
        if (!skip)
            ps[numPs++] = fs;
        // Climbs the suffixes. Every state of the symbol whose successor is still the same text
        // position is kept in ps, and the climb stops at the first one that points somewhere else.
        // The symbol search has no bound and relies on the symbol being in every suffix.
        while (suffix(c) != 0) {
            int s;
            c = suffix(c);
            if (s1 != 0) {
                s = s1;
                s1 = 0;
            } else if (numStats(c) != 0) {
                for (s = stats(c); symbol(s) != fSymbol; s += 6)
                    ;
                if (freq(s) < MAX_FREQ - 9) {
                    setFreq(s, freq(s) + 1);
                    setSummFreq(c, summFreq(c) + 1);
                }
            } else {
                s = c + 2;
                if (numStats(suffix(c)) == 0 && freq(s) < 24)
                    setFreq(s, freq(s) + 1);
            }
            if (successor(s) != upBranch) {
                c = successor(s);
                break;
            }
            ps[numPs++] = s;
        }
        // Nothing to build: c is the context already reached.
        if (numPs == 0)
            return c;

        // upBranch points into the text, so the byte there is the symbol that followed.
        int upSymbol = Memory[upBranch] & 255;
        int flags = (fSymbol >= 0x40 ? 0x10 : 0) + (upSymbol >= 0x40 ? 0x08 : 0);
        int upFreq;
        if (numStats(c) == 0) {
            upFreq = freq(c + 2);
        } else {
            int s;
            for (s = stats(c); symbol(s) != upSymbol; s += 6)
                ;
            int cf = freq(s) - 1;
            int s0 = summFreq(c) - numStats(c) - cf;
            // Example: cf 10 and s0 8 give 1 + (10 + 16 - 3) / 8 = 3, while cf 3 and s0 20 give 1.
            upFreq = 1 + (2 * cf <= s0 ? (5 * cf > s0 ? 1 : 0) : (cf + 2 * s0 - 3) / s0);
        }
        // Pops ps from the shortest context to the longest, so each new one-state context takes
        // the one built before it as its suffix. In a one-state context, c1 + 4 is the successor
        // field of the in-place state; here it points at the next text position.
        do {
            int c1 = allocator.AllocContext();
            // On failure, the contexts already linked stay in place and the caller restarts the
            // model.
            if (c1 == 0)
                return 0;
            Memory[c1] = 0;
            Memory[c1 + 1] = (byte) flags;
            Memory[c1 + 2] = (byte) upSymbol;
            Memory[c1 + 3] = (byte) upFreq;
            allocator.setInt(c1 + 4, upBranch + 1);
            allocator.setInt(c1 + 8, c);
            allocator.setInt(ps[--numPs] + 2, c1);
            c = c1;
        } while (numPs != 0);
        return c;
    }

    /**
     * The found symbol has no successor: points it and the same symbol in the suffixes without one
     * at the text, and returns the context to go on with (0 when the memory is used up).
     */
    private int ReduceOrder(int s1, int c) {
        int fs = foundState.Address;
        int c1 = c;
        int upBranch = allocator.Text;
        int fSymbol = symbol(fs);
        // The found state and every suffix state of the symbol without a successor get the current
        // text position, and orderFall rises by one per context.
        allocator.setInt(fs + 2, upBranch);
        orderFall++;
        int s;
        for (;;) {
            if (s1 != 0) {
                c = suffix(c);
                s = s1;
                s1 = 0;
            } else {
                if (suffix(c) == 0)
                    return c;
                c = suffix(c);
                if (numStats(c) != 0) {
                    for (s = stats(c); symbol(s) != fSymbol; s += 6)
                        ;
                    // Credits the symbol by 2 while it is below 115, or by 1 in a one-state
                    // context while it is below 32.
                    if (freq(s) < MAX_FREQ - 9) {
                        setFreq(s, freq(s) + 2);
                        setSummFreq(c, summFreq(c) + 2);
                    }
                } else {
                    s = c + 2;
                    if (freq(s) < 32)
                        setFreq(s, freq(s) + 1);
                }
            }
            if (successor(s) != 0)
                break;
            allocator.setInt(s + 2, upBranch);
            orderFall++;
        }
        // A successor at or below upBranch is a text position, so its contexts are built now.
        if (successor(s) <= upBranch) {
            foundState.Address = s;
            allocator.setInt(s + 2, CreateSuccessors(false, 0, c));
            foundState.Address = fs;
        }
        // Only one context was passed and it was the maximum one: the found state takes the real
        // successor, and Text moves back by one byte.
        if (orderFall == 1 && c1 == maximumContext.Address) {
            allocator.setInt(fs + 2, successor(s));
            allocator.Text--;
        }
        return successor(s);
    }

    /**
     * Adds the found symbol to the contexts from the maximum one down to minimumContext, where it
     * was found, and moves maximumContext to its successor.
     */
    public void UpdateModel(PpmContext minimumContext) {
        int minContext = minimumContext.Address;
        int fs = foundState.Address;
        int fSymbol = symbol(fs);
        int fFreq = freq(fs);
        int fSuccessor = successor(fs);
        int s = 0;

        // A rare symbol (freq under 31) is also credited in the suffix, moving up one place if it
        // ties its predecessor. s keeps that state for CreateSuccessors or ReduceOrder.
        if (fFreq < MAX_FREQ / 4 && suffix(minContext) != 0) {
            int c = suffix(minContext);
            if (numStats(c) == 0) {
                s = c + 2;
                if (freq(s) < 32)
                    setFreq(s, freq(s) + 1);
            } else {
                s = stats(c);
                if (symbol(s) != fSymbol) {
                    do {
                        s += 6;
                    } while (symbol(s) != fSymbol);
                    if (freq(s) >= freq(s - 6)) {
                        swapStates(s, s - 6);
                        s -= 6;
                    }
                }
                if (freq(s) < MAX_FREQ - 9) {
                    setFreq(s, freq(s) + 2);
                    setSummFreq(c, summFreq(c) + 2);
                }
            }
        }

        int c = maximumContext.Address;
        // With skip set, the found state itself is not recorded in ps; it receives the built
        // context directly.
        if (orderFall == 0 && fSuccessor != 0) {
            int cs = CreateSuccessors(true, s, minContext);
            if (cs == 0) {
                RestoreModel();
                return;
            }
            allocator.setInt(fs + 2, cs);
            maximumContext.Address = cs;
            return;
        }

        Memory[allocator.Text++] = (byte) fSymbol;
        // The position after the written byte serves as the successor of the states added below.
        int successor = allocator.Text;
        if (allocator.Text >= allocator.BaseUnit) {
            RestoreModel();
            return;
        }
        // A missing successor goes to ReduceOrder, and a text position goes to CreateSuccessors;
        // any other value is already a context.
        if (fSuccessor == 0) {
            fSuccessor = ReduceOrder(s, minContext);
        } else if (fSuccessor < allocator.BaseUnit) {
            fSuccessor = CreateSuccessors(false, s, minContext);
        }
        if (fSuccessor == 0) {
            RestoreModel();
            return;
        }
        // When orderFall reaches 0, the new states point straight at fSuccessor instead of the
        // text, and the text byte is taken back if contexts above minContext escaped.
        if (--orderFall == 0) {
            successor = fSuccessor;
            if (maximumContext.Address != minContext)
                allocator.Text--;
        }

        int ns = numStats(minContext);
        // The frequency mass of minContext besides the found symbol, less one per state.
        int s0 = summFreq(minContext) - ns - fFreq;
        int flag = fSymbol >= 0x40 ? 0x08 : 0;
        // Every context from the maximum one down to, but not including, minContext escaped
        // without the symbol, so it gains a new last state.
        for (; c != minContext; c = suffix(c)) {
            int ns1 = numStats(c);
            if (ns1 != 0) {
                if ((ns1 & 1) != 0) {
                    // the states fill their units: move them to a block one unit larger
                    int oldNU = ns1 + 1 >> 1;
                    int i = Allocator.Units2Indx[oldNU - 1];
                    // If the index for one more unit is the same, the block already has room.
                    if (i != Allocator.Units2Indx[oldNU]) {
                        int p = allocator.AllocUnits(i + 1);
                        if (p == 0) {
                            RestoreModel();
                            return;
                        }
                        System.arraycopy(Memory, stats(c), Memory, p, oldNU * Allocator.UNIT_SIZE);
                        allocator.InsertNode(stats(c), i);
                        allocator.setInt(c + 4, p);
                    }
                }
                // Adds 1 when this context has few states compared with minContext, that is when 3
                // * ns1 + 1 < ns.
                setSummFreq(c, summFreq(c) + (3 * ns1 + 1 < ns ? 1 : 0));
            } else {
                // A one-state context becomes two states: its in-place state moves into a new
                // unit. Its freq doubles below 30 and otherwise becomes 120; freq 10 gives 20.
                int p = allocator.AllocUnits(0);
                if (p == 0) {
                    RestoreModel();
                    return;
                }
                System.arraycopy(Memory, c + 2, Memory, p, 6);
                allocator.setInt(c + 4, p);
                setFreq(p, freq(p) < MAX_FREQ / 4 - 1 ? freq(p) * 2 : MAX_FREQ - 4);
                setSummFreq(c, freq(p) + initialEscape + (ns > 2 ? 1 : 0));
            }
            // The new state's freq comes from the found symbol's share. Example: fFreq 2, summFreq
            // 20 and s0 10 give cf 104 and sf 30; 104 < 180, so cf becomes 1 + 1 + 0 = 2 and
            // summFreq gains 4.
            int cf = 2 * fFreq * (summFreq(c) + 6);
            int sf = s0 + summFreq(c);
            if (cf < 6 * sf) {
                cf = 1 + (cf > sf ? 1 : 0) + (cf >= 4 * sf ? 1 : 0);
                setSummFreq(c, summFreq(c) + 4);
            } else {
                cf = 4 + (cf > 9 * sf ? 1 : 0) + (cf > 12 * sf ? 1 : 0) + (cf > 15 * sf ? 1 : 0);
                setSummFreq(c, summFreq(c) + cf);
            }
            int p = stats(c) + (ns1 + 1) * 6;
            allocator.setInt(p + 2, successor);
            Memory[p] = (byte) fSymbol;
            Memory[p + 1] = (byte) cf;
            Memory[c + 1] |= flag;
            Memory[c] = (byte) (ns1 + 1);
        }
        maximumContext.Address = fSuccessor;
    }

    /* the memory is used up: start over (escapeCount 0 makes the caller clear the masks) */
    private void RestoreModel() {
        StartModel(maximumOrder, restoreMethod);
        escapeCount = 0;
    }
}
