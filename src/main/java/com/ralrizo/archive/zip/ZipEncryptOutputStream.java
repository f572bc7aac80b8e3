/*
 * Encrypts an entry's bytes on their way to another stream. The constructor derives a three-int
 * key from the password, then writes a 12-byte encrypted header of random bytes whose last byte
 * comes from the entry's CRC or modification time. Each later write encrypts its data with the key
 * state left after that header, in chunks of up to 1024 bytes.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.util.DateUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

class ZipEncryptOutputStream extends OutputStream {
    protected OutputStream out;
    
    /**
     * Copied from the constructor's local array after the header is encrypted, and passed to every
     * encrypt call so the data continues from the header's key state.
     */
    protected int[] key;
    protected byte[] buffer = new byte[1024];
    
    
    ZipEncryptOutputStream (OutputStream out, ZipArchiveEntry entry, byte[] pwd)
      throws IOException {
        this.out = out;
        
        int [] key = new int[3];
        ZipCrypt.reset (pwd, key);
        
        byte [] plain = new byte[12];
        Random rand = new SecureRandom ();
        for (int i = 0; i <(plain.length  ); i++) {
            plain[i] =(byte)rand.nextInt (256);
        }
        // now we am supposed to either use the crc value or the mod time
        if ((entry.generalFlags & 8) > 0 ) {
             // mod time
            long crc = (DateUtil.javaToDosTime (entry.modifyTime) >> 8) & 0xFF;
            plain[plain.length - 1] = (byte) crc;            
        }
        else {
            // crc
              int crc =(int)entry.crc32;
              plain [plain.length - 1] = (byte)((crc >> 24) & 0xFF);
        }
        byte [] crypt = new byte[plain.length];
        ZipCrypt.encrypt (plain, 0, crypt, 0, plain.length, key);
        out.write (crypt);
        this.key = new int[key.length];
        System.arraycopy (key, 0, this.key, 0, this.key.length);
    }
    
    public void write(int b)
      throws IOException {
        write(new byte[]{(byte)b});
    }
    
    public void write(byte[] data, int pos, int len)
      throws IOException {
        int count;

        // Splits input into buffer-sized chunks, e.g. len 2500 becomes 1024, 1024 and 452.
        while (len > 0) {
            if (len > buffer.length) {
                count = buffer.length;
            }                           
            else {
                count = len;
            }
            ZipCrypt.encrypt (data, pos, buffer, 0, count, key);
            out.write (buffer, 0, count);
            pos += count;
            len -= count;
        }
    }
    
    public void flush()
      throws IOException {
        if (out != null) {
            out.flush();
        }
    }
    
    public void close()
      throws IOException {
        if(out != null) {
            out.close();
        }
    }
}
