/*
 * Holds one extra field's id and its own copy of len bytes taken from src at off.
 */
package com.ralrizo.archive.zip;

import java.io.Serializable;

public class ZipExtraField 
implements Serializable {
    
    protected short            id;
    protected byte []   data;
    static int SIZE_32 = 4;
    
    public byte[] getData() {
        return data;
    }
    
    public short getID() {
        return id;
    }
    
    ZipExtraField(short id, byte[] src, int off, int len) {
    	this.id = id;
        data = new byte[len];
        System.arraycopy (src, off, data, 0, len);
    }
    
    /**
     * Adds flags and 2 to the data length, e.g. flags 2 with 10 data bytes gives 14.
     */
    protected int getSize(int flags) {
        return(flags + 2 + this.data.length);
    }
}
