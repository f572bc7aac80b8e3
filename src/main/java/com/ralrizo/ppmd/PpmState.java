/*
 * Reads and writes one 6-byte record inside a shared byte array: a symbol byte, a frequency byte,
 * then a 4-byte little-endian successor address. Address is a mutable cursor into Memory, and the
 * Op methods move it by whole records in place, while getItem and clone return views at a given
 * position. An Address of 0 means no state. Equality and hashing use Address alone.
 */
package com.ralrizo.ppmd;

class PpmState {
    public byte[] Memory;
    public int Address;

    public PpmState(byte[] m, int a) {
        // Only the first byte's index is checked, not that all six bytes of the record fit in the
        // array.
        if (a < 0 || a >= m.length) {
            throw new IndexOutOfBoundsException("Invalid index: " + a);
        }
        Memory = m;
        Address = a;
    }

    public int getSymbol() {
        return Memory[Address] & 255;
    }

    public void setSymbol(int value) {
        Memory[Address] = (byte) (value & 255);
    }

    public int getFrequency() {
        return Memory[Address + 1] & 255;
    }

    public void setFrequency(int value) {
        Memory[Address + 1] = (byte) (value & 255);
    }

    public PpmContext getSuccessor() {
        return new PpmContext(Memory, getSuccessorAddress());
    }

    public void setSuccessor(PpmContext successor) {
        setSuccessorAddress(successor.Address);
    }

    public int getSuccessorAddress() {
        // Bytes are read in little-endian order, so 0x10, 0x27, 0x00, 0x00 give 0x2710, which is
        // 10000.
        int value = Memory[Address + 2] & 255 | (Memory[Address + 3] & 255) << 8
                | (Memory[Address + 4] & 255) << 16 | (Memory[Address + 5] & 255) << 24;
        return value;
    }

    public void setSuccessorAddress(int value) {
        // The value is rejected unless it is a valid index into Memory, so a stored successor
        // always points inside the array.
        if (value < 0 || value >= Memory.length) {
            throw new IndexOutOfBoundsException("Invalid index: " + value);
        }
        Memory[Address + 2] = (byte) (value & 255);
        Memory[Address + 3] = (byte) (value >>> 8 & 255);
        Memory[Address + 4] = (byte) (value >>> 16 & 255);
        Memory[Address + 5] = (byte) (value >>> 24 & 255);
    }

    public boolean isEmpty() {
        return Address == 0;
    }

    /**
     * Index 0 returns this same object, so moving the result also moves the caller's cursor; any
     * other index returns a new view, for example index 2 at Address + 12.
     */
    public PpmState getItem(int index) {
        if (index == 0) {
            return this;
        }
        return new PpmState(Memory, Address + index * 6);
    }

    public PpmState OpAddition(int offset) {
        // Address is changed before the bounds check, so it stays moved even when the exception is
        // thrown.
        Address += offset * 6;
        if (Address < 0 || Address >= Memory.length) {
            throw new IndexOutOfBoundsException("Invalid index: " + Address);
        }
        return this;
    }

    public PpmState OpIncrement() {
        Address += 6;
        if (Address < 0 || Address >= Memory.length) {
            throw new IndexOutOfBoundsException("Invalid index: " + Address);
        }
        return this;
    }

    public PpmState OpDecrement() {
        Address -= 6;
        if (Address < 0 || Address >= Memory.length) {
            throw new IndexOutOfBoundsException("Invalid index: " + Address);
        }
        return this;
    }

    /**
     * Only Address is compared, so views over two different arrays are equal when their addresses
     * match; hashCode agrees with this.
     */
    @Override public boolean equals(Object obj) {
        if (obj instanceof PpmState) {
            return ((PpmState) obj).Address == Address;
        }
        return super.equals(obj);
    }

    @Override public int hashCode() {
        return Address;
    }

    @Override public PpmState clone() {
        return new PpmState(Memory, Address);
    }
}
