package com.ralrizo.ppmd;

import com.ralrizo.util.BufferUtil;
import java.util.Arrays;

/**
 * Memory of the PPMd var.I model in one array. The text area (raw symbols) grows up from
 * HEAP_START to BaseUnit; above it lie 12-byte units: blocks of states are cut upward from
 * LowUnit, contexts downward from HighUnit. Freed blocks wait in lists by size index, and are glued
 * together when a size runs out. Address 0 is the null reference.
 */
class Allocator {
    static final int UNIT_SIZE = 12;
    static final int N_INDEXES = 38;
    private static final int HEAP_START = 1;
    private static final int EMPTY_NODE = -1;

    /** Units of each size index (1, 2, 3, 4, 6, 8, ... 128) and the index for a unit count - 1. */
    static final int[] Indx2Units = new int[N_INDEXES];
    static final int[] Units2Indx = new int[128];

    static {
        int k = 0;
        for (int i = 0; i < N_INDEXES; i++) {
            int step = i >= 12 ? 4 : (i >> 2) + 1;
            do {
                Units2Indx[k++] = i;
            } while (--step != 0);
            Indx2Units[i] = k;
        }
    }

    public byte[] Memory;
    /** Start of the units; successors below it point into the text. */
    public int BaseUnit;
    int Text;
    private int size;
    private int lowUnit;
    private int highUnit;
    private int glueCount;
    private final int[] freeList = new int[N_INDEXES];

    /** Takes memMB megabytes for the model. */
    public void Start(int memMB) {
        size = memMB << 20;
        Memory = new byte[HEAP_START + size];
    }

    /** Empties the memory: 1/8 of it for the text, the rest for units. */
    void Initialize() {
        Arrays.fill(freeList, 0);
        Text = HEAP_START;
        highUnit = HEAP_START + size;
        lowUnit = BaseUnit = highUnit - size / 8 / UNIT_SIZE * 7 * UNIT_SIZE;
        glueCount = 0;
    }

    int getInt(int a) {
        return BufferUtil.load32(Memory, a);
    }

    void setInt(int a, int v) {
        BufferUtil.save32(Memory, a, v);
    }

    /* a free block: stamp, next block of its list, units */
    void InsertNode(int p, int indx) {
        setInt(p, EMPTY_NODE);
        setInt(p + 4, freeList[indx]);
        setInt(p + 8, Indx2Units[indx]);
        freeList[indx] = p;
    }

    private int RemoveNode(int indx) {
        int p = freeList[indx];
        freeList[indx] = getInt(p + 4);
        return p;
    }

    private void SplitBlock(int p, int oldIndx, int newIndx) {
        int nu = Indx2Units[oldIndx] - Indx2Units[newIndx];
        p += Indx2Units[newIndx] * UNIT_SIZE;
        int i = Units2Indx[nu - 1];
        if (Indx2Units[i] != nu) {
            int k = Indx2Units[--i];
            InsertNode(p + k * UNIT_SIZE, nu - k - 1);
        }
        InsertNode(p, i);
    }

    private void GlueFreeBlocks() {
        glueCount = 1 << 13;
        // a stamp of 0 at LowUnit stops the gluing at the unused gap
        if (lowUnit != highUnit)
            setInt(lowUnit, 0);

        // chain all free blocks, each merged with the free blocks that follow it in memory
        int first = 0;
        int last = 0;
        for (int i = 0; i < N_INDEXES; i++) {
            int next = freeList[i];
            freeList[i] = 0;
            while (next != 0) {
                int node = next;
                next = getInt(node + 4);
                int nu = getInt(node + 8);
                if (nu == 0)
                    continue;
                if (last == 0)
                    first = node;
                else
                    setInt(last + 4, node);
                last = node;
                int node2;
                while (getInt(node2 = node + nu * UNIT_SIZE) == EMPTY_NODE) {
                    nu += getInt(node2 + 8);
                    setInt(node2 + 8, 0);
                    setInt(node + 8, nu);
                }
            }
        }
        if (last != 0)
            setInt(last + 4, 0);

        // hand the merged blocks back to the lists
        while (first != 0) {
            int node = first;
            first = getInt(node + 4);
            int nu = getInt(node + 8);
            if (nu == 0)
                continue;
            for (; nu > 128; nu -= 128, node += 128 * UNIT_SIZE)
                InsertNode(node, N_INDEXES - 1);
            int i = Units2Indx[nu - 1];
            if (Indx2Units[i] != nu) {
                int k = Indx2Units[--i];
                InsertNode(node + k * UNIT_SIZE, nu - k - 1);
            }
            InsertNode(node, i);
        }
    }

    private int AllocUnitsRare(int indx) {
        if (glueCount == 0) {
            GlueFreeBlocks();
            if (freeList[indx] != 0)
                return RemoveNode(indx);
        }
        int i = indx;
        do {
            if (++i == N_INDEXES) {
                // take the units from the top of the text area
                int numBytes = Indx2Units[indx] * UNIT_SIZE;
                glueCount--;
                return BaseUnit - Text > numBytes ? (BaseUnit -= numBytes) : 0;
            }
        } while (freeList[i] == 0);
        int p = RemoveNode(i);
        SplitBlock(p, i, indx);
        return p;
    }

    /** A block of size index indx, or 0 when the memory is used up. */
    int AllocUnits(int indx) {
        if (freeList[indx] != 0)
            return RemoveNode(indx);
        int numBytes = Indx2Units[indx] * UNIT_SIZE;
        if (numBytes <= highUnit - lowUnit) {
            int p = lowUnit;
            lowUnit += numBytes;
            return p;
        }
        return AllocUnitsRare(indx);
    }

    int AllocContext() {
        if (highUnit != lowUnit)
            return highUnit -= UNIT_SIZE;
        if (freeList[0] != 0)
            return RemoveNode(0);
        return AllocUnitsRare(0);
    }

    int ShrinkUnits(int oldPtr, int oldNU, int newNU) {
        int i0 = Units2Indx[oldNU - 1];
        int i1 = Units2Indx[newNU - 1];
        if (i0 == i1)
            return oldPtr;
        if (freeList[i1] != 0) {
            int p = RemoveNode(i1);
            System.arraycopy(Memory, oldPtr, Memory, p, newNU * UNIT_SIZE);
            InsertNode(oldPtr, i0);
            return p;
        }
        SplitBlock(oldPtr, i0, i1);
        return oldPtr;
    }
}
