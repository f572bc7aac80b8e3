/*
 * Looks up algorithm descriptions in one static table shared by every instance, and supplies
 * random bytes from a SecureRandom owned by each instance.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;

import java.security.SecureRandom;

class CryptoProvider {
    protected static CryptoAlg[] algs = new CryptoAlg[] {
            new CryptoAlg((short) -32764, 160, 84, 40),
            new CryptoAlg((short) -32756, 256, 112, 63),
            new CryptoAlg((short) -32755, 384, 112, 63),
            new CryptoAlg((short) -32754, 512, 112, 63),
            new CryptoAlg((short) -32765, 128, 20, 40),
            new CryptoAlg((short) 26128, 256, 91, 51),
            new CryptoAlg((short) 26127, 192, 91, 51),
            new CryptoAlg((short) 26126, 128, 91, 51),
            new CryptoAlg((short) 26115, 168, 87, 50),
            new CryptoAlg((short) 26374, 128, 1041, 51),
            new CryptoAlg((short) 26373, 128, 1041, 51),
    };
    protected SecureRandom secureRandom;

    public CryptoProvider() {
        this.secureRandom = new SecureRandom();
    }

    public CryptoAlg createAlgorithm(int id) throws ArchiveException {
        return createAlgorithm(id, 0);
    }

    /**
     * Returns the first table entry whose id equals id. The short id is sign-extended, so negative
     * ids such as -32764 match the int -32764. Every entry in the table has flag 0x10 set, so with
     * this table keyLen never rules an entry out. An id with no entry throws ArchiveException.
     */
    public CryptoAlg createAlgorithm(int id, int keyLen) throws ArchiveException {
        for (int i = 0; i < algs.length; i++) {
            if (algs[i].getID() == id) {
                // flag 0x10 accepts any key length
                if ((algs[i].getFlags() & 0x10) > 0 || algs[i].getLength() == keyLen) return algs[i];
            }
        }
        throw new ArchiveException("Unsupported algorithm: " + id);
    }

    /**
     * Returns length fresh random bytes; a negative length throws NegativeArraySizeException.
     */
    public byte[] getRandom(int length) {
        byte[] result = new byte[length];
        secureRandom.nextBytes(result);
        return result;
    }
}
