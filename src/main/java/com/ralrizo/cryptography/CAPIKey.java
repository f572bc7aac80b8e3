package com.ralrizo.cryptography;

import com.ralrizo.archive.Hash;
import com.ralrizo.archive.PKSession;

import java.util.Arrays;

public class CAPIKey {
    
    // keyData is key defined by user
    // key length is desired length of resulting key
    public static byte[] deriveKey (PKSession sess, final byte[] keyData, final int keyLength, final boolean forceHmac) {
        byte[] buf = null;
        int i;
        
        // CALG_SHA1 algorithm id
        final Hash hash = new Hash(sess, -32764);
        hash.update(keyData);
        buf = hash.getHashValue();
        final byte[] key =new byte [keyLength];

        if(forceHmac || (buf.length <keyLength)) {
            byte [] key2;
            byte [] key3;
            final int base =64;
            
            key2 =new byte[base];
            System.arraycopy (buf, 0, key2, 0, Math.min (base, buf.length));
            key3 = new byte [base];
            byte[] opad = new byte[base];
            Arrays.fill(key3, (byte)0x36);
            Arrays.fill(opad, (byte)0x5C);
            for (i =0; i <key2.length; i++) {
            	key3[i] ^= key2[i];
            	opad[i] ^= key2[i];
            }
            hash.reset();
            hash.update(key3);
            byte[] inner = hash.getHashValue();
            
            hash.reset ();
            hash.update (opad);
            byte[] outer = hash.getHashValue();

            // inner hash first, the outer hash fills the rest
            for(i =0; i <keyLength; i++) {
            		if(i <inner.length) {
            			key[i] =inner[i];
            		}
            		else {
            			key[i] =outer[i - inner.length];
            		}
            }

            // hmac has been used...
            // zero out mem
            Arrays.fill (buf, (byte)0x00);
            Arrays.fill (key2, (byte)0x00);
            Arrays.fill (key3, (byte)0x00);
            Arrays.fill (opad, (byte)0x00);
        }
        // hash is long enough, take its leading bytes
        else {
        	for (i = 0; i < key.length; ++i) {
        		key[i] = buf[i];
          }
        }

        return key;
    }
 }
