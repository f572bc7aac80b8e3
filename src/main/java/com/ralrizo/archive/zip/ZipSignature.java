/*
 * Holds a certificate and a status byte; getStatus widens that byte with its sign, so a stored
 * 0xFF reads as -1.
 */
package com.ralrizo.archive.zip;

import java.io.Serializable;

public class ZipSignature
  implements Serializable {
    protected byte status;
    protected ZipCertificate cert;
    
    public int getStatus() {
        return(status);
    }
    
    public ZipCertificate getCertificate() {
        return(cert);
    }
    
    ZipSignature(ZipCertificate cert, short length, byte status) {
    	this.cert = cert;
        this.status = status;
    }
}
