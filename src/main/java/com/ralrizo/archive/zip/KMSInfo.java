package com.ralrizo.archive.zip;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Data holder for information about a key management system
 * used by an entry with KMS-managed encryption. Used
 * in {@link KMSPasswordListener}.
 */
public class KMSInfo {
    /**
     * Name of the key management system.
     */
    public String provider;

    /**
     * Holds the system-specific data.
     */
    public byte[] data;

    /**
     * Creates a new instance of the KMSInfo
     * class.
     * @param provider System identifier
     * @param data System specific data
     * @return An instance of KMSInfo.
     */
    public static KMSInfo create(String provider, byte[] data) {
        KMSInfo info = new KMSInfo();
        info.provider = provider;
        // The array is stored as given, not copied, so later changes the caller makes to it show
        // up here.
        info.data = data;
        return info;
    }

    /**
     * Creates a new instance of the KMSInfo class.
     * Encodes the
     * String externalKeyRef using UTF-8.
     * @param provider System identifier
     * @param externalKeyRef Text reference
     * @return An instance of KMSInfo.
     */
    public static KMSInfo create(String provider, String externalKeyRef) {
        // A null externalKeyRef gives null data.
        try {
            return KMSInfo.create(provider,
                    externalKeyRef != null ? externalKeyRef.getBytes("UTF-8") : (byte[]) null);
        }
        catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so this branch is not expected to run.
            throw new AssertionError("UTF-8 encoding is require by all JVM implementations. Exception: "
                    + e.getMessage());
        }
    }

    /**
     * Returns <code>true</code> if this object is the
     * same as the obj argument.
     * @param o object to be compared with this instance
     * @return <code>true</code> if this object is the same as the obj argument
     */
    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result =  true;
        }
        else if (o != null && KMSInfo.class == o.getClass()) {
            KMSInfo kmsInfo = (KMSInfo) o;
            result = (provider != null ? provider.equals(kmsInfo.provider) : kmsInfo.provider == null) &&
                    Arrays.equals(this.data, kmsInfo.data);
        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * Returns a hash code value for this object.
     * @return a hash code value for this object
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects get equal hash codes. Null provider and
        // null data both contribute 0.
        int result = provider != null ? provider.hashCode() : 0;
        result = 31 * result + Arrays.hashCode(this.data);
        return result;
    }

    /**
     * Returns a string useful for debugging.
     * @return a string useful for debugging.
     */
    @Override
    public String toString() {
        // Prints every data byte as a decimal list.
        return "KMSInfo{" + "provider=\'" + provider + '\'' + ", data=" + Arrays.toString(this.data) + '}';
    }
}
