/*
 * Holds one algorithm's id, length, flags and version, as listed in CryptoProvider's table, where
 * entries are matched by id and length.
 */
package com.ralrizo.archive.zip;

class CryptoAlg {
    protected short id;
    protected int length;
    protected int flags;
    protected int version;

    public CryptoAlg(short id, int length, int flags, int version) {
        this.id = id;
        this.length = length;
        this.flags = flags;
        this.version = version;
    }

    public short getID() {
        return this.id;
    }
    public int getLength() {
        return this.length;
    }
    public int getFlags() {
        return this.flags;
    }
    public int getVersion() {
        return this.version;
    }

    /**
     * Maps an id to the cipher name used by Java's crypto APIs. Several ids share a name: three
     * give "AES" and two give "DESede". Any id not listed returns null, so callers must handle
     * null.
     */
    public static String getJavaName(short id) {
        if (id == 26115 || id == 26121) {
            return "DESede";
        } else if (id == 26114) {
            return "R2";
        } else if (id == 26374) {
            return "CAST5";
        } else if (id == 26113) {
            return "DES";
        } else if (id == 26126 || id == 26127 || id == 26128) {
            return "AES";
        } else if (id == 26373) {
            return "IDEA";
        } else if (id == 26625) {
            return "RC4";
        }
        else return null;
    }
}
