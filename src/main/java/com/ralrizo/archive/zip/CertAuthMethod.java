/*
 * Reads and writes a signed-entry header record (version, hash algorithm ID, certificate ID,
 * signature bytes and, from version 2, evidence) and produces or checks the signature over the
 * entry data. Signing runs initSign, then update calls, then sign, which stores the result in
 * signData; checking runs load or signData, initVerify, update calls, then verify. Each path
 * either uses a JCE Signature or, for RSA keys when the session does not ask for JCE, a Hash plus
 * raw PKCS#1 RSA from BouncyCastle. Signatures are converted between the stored byte order or
 * layout and the form the crypto code uses. The hash algorithm ID must be set before the init
 * call, since both the JCE name and the Hash are built from it.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.Hash;
import com.ralrizo.archive.PKSession;
import com.ralrizo.util.BufferUtil;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;

/**
 * CertAuthMethod -- This class represents a Digitally Signed file header
 */

class CertAuthMethod
{
	/**
	 * ASN.1 DER tag bytes for INTEGER and constructed SEQUENCE, used when building and parsing DSA
	 * signatures.
	 */
	static byte DER_INTEGER = 2;
	static byte DER_CONSTRUCTED_SEQUENCE = 0x30;
	/**
	 * Fixed prefixes that the non-JCE RSA path places before the raw hash; sign and verify both
	 * require each prefix's last byte to equal the hash length in bytes.
	 */
	protected final static byte[] sigMD5 = new byte[] {0x30, 0x20, 0x30, 0x0c, 0x06, 0x08, 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0x0d, 0x02, 0x05, 0x05, 0x00, 0x04, 0x10};
	protected final static byte[] sigSHA1 = new byte[] {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
	protected final static byte[] sigSHA_256 = new byte[] { 0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte)0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20};
	protected final static byte[] sigSHA_384 = new byte[] { 0x30, 0x41, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte)0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x02, 0x05, 0x00, 0x04, 0x30};
	protected final static byte[] sigSHA_512 = new byte[] { 0x30, 0x51, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte)0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x03, 0x05, 0x00, 0x04, 0x40};
	
	protected short version;
	protected short algID;
	protected CertID certID;
	protected byte[] signData;
	protected short evidenceType;
	protected byte[] evidence;
	/**
	 * Buffer and offset from the last load call, kept so verify can write its result back into
	 * that header.
	 */
	private byte[] data;
	private int pos;
	/**
	 * Set only on the JCE path; when it is set, hash and privateKey stay unset for that init call.
	 */
	private Signature signature;
	/**
	 * Set only on the non-JCE RSA path, where the digest is computed here and padded and
	 * transformed in sign or verify.
	 */
	private Hash hash;
	private PrivateKey privateKey;
	protected X509Certificate cert;
	protected PKSession session;

	/**
	 * Defaults to version 1, the SHA1 algorithm ID and evidence type 1, so a new instance saves a
	 * version-1 record unless load replaces these.
	 */
	public CertAuthMethod(PKSession session)
	{
		this.session = session;
		version = 1;
		algID = -32764;	// SHA1
		evidenceType = 1;
	}

	/**
	 * Returns the number of bytes consumed starting at aPos, and keeps aData and aPos for verify.
	 */
	public int load( byte aData[], int aPos, int aSize)
		throws ArchiveException
	{
		data = aData;
		pos = aPos;
		
		int lPos = aPos;
		version = BufferUtil.load16(aData, lPos);
		lPos += 2;
		// Only the low byte of the stored version is checked, and only 1 or 2 pass, so an
		// unsupported record stops before anything else is parsed.
		versionCheck((short)(version & 0xff));
		algID = BufferUtil.load16(aData, lPos);
		lPos += 2;
		
		short lSize = BufferUtil.load16( aData, lPos );
		lPos += 2;
		// Version 1 records pass mode 0 to CertID.load and later versions pass mode 1, the same
		// choice save and sizeMax make.
		certID = new CertID();
		if ( (version & 0xff) == 1 )
			certID.load( aData, lPos, 0);
		else
			certID.load( aData, lPos, 1);
		// Advances by the declared certificate ID length rather than by anything CertID reports,
		// so the rest of the record is located by that length field.
		lPos += lSize;
		
		// The signature block is read only if any bytes remain before the end of the whole array,
		// not just before aPos plus aSize.
		if ( ( aData.length - lPos ) > 0 )
		{
			lSize = BufferUtil.load16( aData, lPos );
			lPos += 2;
			signData = new byte[lSize];
			System.arraycopy(aData, lPos, signData, 0, lSize);
			lPos += lSize;
		}
		
		// For version 2 and later, an evidence length and its bytes follow the signature.
		if ( ( version & 0xff ) >= 2 )
		{
			lSize = BufferUtil.load16( aData, lPos );
			lPos += 2;
			evidence = new byte[lSize];
			System.arraycopy(aData, lPos, evidence, 0, lSize);
			lPos += lSize;
		}
		
		return lPos - aPos;
	}

	/**
	 * Fails before writing anything if the room from aPos to the array's end is below sizeMax;
	 * returns the number of bytes written.
	 */
	public int save( byte aData[], int aPos, int aSize)
		throws ArchiveException
	{
		if ((aData.length - aPos) < sizeMax(aSize))
			throw new ArchiveException("Buffer too small");

		int lPos = aPos;
		// Only the low byte of version is written, so any value verify stored in the loaded buffer
		// is not carried into a new save.
		short lVersion = (short)(version & 0xff);
		BufferUtil.save16(aData, lPos, lVersion);
		lPos += 2;
		BufferUtil.save16(aData, lPos, algID);
		lPos += 2;
		
		if ( lVersion == 1 )
		{
			int lCertLen = certID.sizeMax( 0 );
			BufferUtil.save16(aData, lPos, lCertLen);
			lPos += 2;
			if ( lCertLen > 0 )
			{
				certID.save( aData, lPos, 0 );
				lPos += lCertLen;
			}
		}
		else
		{
			int lCertLen = certID.sizeMax( 1 );
			BufferUtil.save16(aData, lPos, lCertLen);
			lPos += 2;
			if ( lCertLen > 0 )
			{
				certID.save( aData, lPos, 1 );
				lPos += lCertLen;
			}
		}
		
		// A null signData is written as a zero length with no bytes, which load then reads back as
		// an empty array.
		int lSignLen = 0;
		if ( signData != null )
		{
			lSignLen = signData.length;
		}
		BufferUtil.save16(aData, lPos, lSignLen);
		lPos += 2;
		
		if ( lSignLen > 0 )
		{
			System.arraycopy(signData, 0, aData, lPos, lSignLen);
			lPos += lSignLen;
		}
		
		// From version 2, evidenceType and the evidence length are written after the signature.
		if ( lVersion >= 2)
		{
			int lEvidenceLen = 0;
			BufferUtil.save16(aData, lPos, evidenceType);
			lPos += 2;
			if ( evidence != null )
				lEvidenceLen = evidence.length;
			BufferUtil.save16(aData, lPos, lEvidenceLen);
			
			if ( lEvidenceLen > 0 )
			{
				System.arraycopy(evidence, 0, aData, lPos, lEvidenceLen);
				lPos += lEvidenceLen;
			}
		}
		
		return lPos - aPos;
	}

	/**
	 * Sums the same fields save writes: three 16-bit headers, the certificate ID in the mode
	 * chosen by version, the signature length field and its bytes, and evidence fields only when
	 * the version is above 2.
	 */
	public int sizeMax(int aPlatformDependent)
	{
		int lSizeMax = 0;
		lSizeMax += 2;	// Version
		lSizeMax += 2;	// algID
		lSizeMax += 2;	// CertIDLen
		lSizeMax += (version & 0xff) == 1 ? certID.sizeMax( 0 ) : certID.sizeMax( 1 );	// certID
		lSizeMax += 2;	// signData Size
		if ( signData != null )
			lSizeMax += signData.length;
		if ( (version & 0xff) > 2)
		{
			lSizeMax += 4;	// Evidence Type + Data Size
			if ( evidence != null )
				lSizeMax += evidence.length;
		}
		return lSizeMax;
	}

	/**
	 * Accepts only versions 1 and 2.
	 */
	private void versionCheck(short aVersion)
		throws ArchiveException
	{
		if ( aVersion == 0 || aVersion > 2 )
			throw new ArchiveException("Invalid version");
	}
	
	/**
	 * Returns the JCE signature algorithm name for the given key algorithm
	 * and the current hash algorithm ID.
	 */
	String getJCEName(String aAlgorithm)
		throws ArchiveException
	{
		// Java reports elliptic-curve keys as "EC"; the name becomes "ECDSA" so it forms names
		// such as SHA256WithECDSA.
		String lDSA_Name = aAlgorithm.equals("EC") ? "ECDSA" : aAlgorithm;
		// ECDSA is refused with the MD5 or SHA1 IDs, and DSA with the MD5 ID. For example, "RSA"
		// with ID -32756 gives "SHA256WithRSA".
		if ( lDSA_Name.equals("ECDSA") && ( ( algID == -32765 ) || ( algID == -32764 ) ) )
			throw new ArchiveException("ECDSA does not support " + Hash.getName(algID) + " it requires SHA256 or greater");
		else if ( aAlgorithm.equals("DSA") && ( algID == -32765 ) )
			throw new ArchiveException("DSA does not support " + Hash.getName(algID) + " it requires SHA1 or greater");
		String lName = null;
		switch ( algID )
		{
			case -32765:	// MD5
				lName = "MD5With" + lDSA_Name;
				break;
			case -32764:	// SHA1
				lName = "SHA1With" + lDSA_Name;
				break;
			case -32756:	// SHA256
				lName = "SHA256With" + lDSA_Name;
				break;
			case -32755:	// SHA384
				lName = "SHA384With" + lDSA_Name;
				break;
			case -32754:	// SHA512
				lName = "SHA512With" + lDSA_Name;
				break;
			default:
				throw new ArchiveException("Unsupported signature algorithm: " + algID);
		}
		return lName;
	}
	
	/**
	 * Converts the CAPI format signed hashes into ASN formatted DER encoded SEQUENCE
	 */
	static byte[] CAPI2DER_DSA( byte[] aSig, boolean aTryReverse )
		throws ArchiveException
	{
		// Input is r then s, each in half of the array, so the length must be even and at most 254
		// bytes.
		if ( aSig == null )
			throw new ArchiveException();
		
		if ( aSig.length < 2 )
			throw new ArchiveException();
		
		byte[] lRet = null;
		int lLen = aSig.length;
		int lLenR = lLen / 2;
		if ( lLenR > 127 || ( (lLen % 2) != 0 ) )
			throw new ArchiveException();
		
		// With aTryReverse, each half is least significant byte first: leading zeros are trimmed
		// from the high end of the half and the bytes are reversed into big-endian order.
		if ( aTryReverse )
		{
			int lRLen = lLenR - 1;
			while ( lRLen > 0 && aSig[lRLen] == 0 )
				lRLen--;
			lRLen++;
			int lRLenPad = 0;
			// A DER INTEGER whose top bit is set would read as negative, so one zero byte is kept
			// in front of it through the padding count.
			if ( ( aSig[lRLen-1] & 0x80) > 0 )
				lRLenPad++;
			lRLen += lRLenPad;
			if ( lRLen > 127 )
				throw new ArchiveException();
			
			int lSLen = lLen - 1;
			while ( lSLen > lLenR && aSig[lSLen] == (byte)0 )
				lSLen--;
			lSLen++;
			lSLen -= lLenR;
			int lSLenPad = 0;
			if ( ( aSig[lLenR+lSLen-1] & 0x80) > 0 )
				lSLenPad++;
			lSLen += lSLenPad;
			if ( lSLen > 127 )
				throw new ArchiveException();
			
			// Content is two INTEGER tag and length pairs plus the values; above 127 bytes the
			// SEQUENCE length takes the two-byte 0x81 form, and above 255 the input is refused.
			int lContentLen = 2 + lRLen + 2 + lSLen; 
			if ( lContentLen > 255 )
				throw new ArchiveException();
			
			int	lLenOffset2 = 2;
			int lLenOffset3 = 0;
			if ( lContentLen > 127)
			{
				lLenOffset2++;
				lLenOffset3 = 1;
			}
			lRet = new byte[lLenOffset2 + lContentLen];
			int lPos = 0;
			lRet[lPos++] = DER_CONSTRUCTED_SEQUENCE;
			if ( lLenOffset3 != 0 )
				lRet[lPos++] = (byte)0x81;
			lRet[lPos++] = (byte)lContentLen;
			lRet[lPos++] = DER_INTEGER;
			lRet[lPos++] = (byte)lRLen;
			// The reversed value goes after the pad byte; the freshly allocated array leaves that
			// pad byte zero.
			System.arraycopy(reverse(aSig, 0, lRLen - lRLenPad), 0, lRet, lPos + lRLenPad, lRLen - lRLenPad);
			lPos += lRLen;
			lRet[lPos++] = DER_INTEGER;
			lRet[lPos++] = (byte)lSLen;
			System.arraycopy(reverse(aSig, lLenR, lSLen - lSLenPad), 0, lRet, lPos + lSLenPad, lSLen - lSLenPad);
		}
		else
		{
			// Big-endian halves: leading zeros are skipped, leaving at least one byte. For a
			// 40-byte input whose r starts with 0x85 and s with 0x12, r becomes 21 bytes with
			// padding, s 20, content 45, and the result 47 bytes.
			int lRLen = 0;
			while ( lRLen < lLenR - 1 && aSig[lRLen] == 0 )
				lRLen++;
			int lLenPadR = 0;
			lRLen = lLenR - lRLen;
			if ( ( aSig[lLenR-lRLen] & 0x80 ) > 0 )
			{
				lLenPadR++;
			}
			lRLen += lLenPadR;
			if  ( lRLen > 127 ) 
				throw new ArchiveException();
			
			int lSLen = lLenR;
			while ( lSLen < lLen - 1 && aSig[lSLen] == 0 )
				lSLen++;
			int lLenPadS = 0;
			lSLen = lLen - lSLen;
			if ( ( aSig[lLen-lSLen] & 0x80 ) > 0 )
			{
				lLenPadS++;
			}
			lSLen += lLenPadS;
			if  ( lSLen > 127 ) 
				throw new ArchiveException();
			
			int lContentLen = 2 + lRLen + 2 + lSLen;
			if ( lContentLen > 255 )
				throw new ArchiveException();
			
			int	lLenOffset2 = 2;
			int lLenOffset3 = 0;
			if ( lContentLen > 127)
			{
				lLenOffset2++;
				lLenOffset3 = 1;
			}
			lRet = new byte[lLenOffset2 + lContentLen];
			int lPos = 0;
			lRet[lPos++] = DER_CONSTRUCTED_SEQUENCE;
			if ( lLenOffset3 != 0 )
				lRet[lPos++] = (byte)0x81;
			lRet[lPos++] = (byte)lContentLen;
			lRet[lPos++] = DER_INTEGER;
			lRet[lPos++] = (byte)lRLen;
			System.arraycopy(aSig, lLenR - lRLen + lLenPadR, lRet, lPos + lLenPadR, lRLen - lLenPadR);
			lPos += lRLen;
			lRet[lPos++] = DER_INTEGER;
			lRet[lPos++] = (byte)lSLen;
			System.arraycopy(aSig, lLen - lSLen + lLenPadS, lRet, lPos + lLenPadS, lSLen - lLenPadS);
			
		}
		
		return lRet;
	}
	
	/**
	 * Converts the ASN DER formatted signature into fixed-size concatenated
	 * r and s values, byte-reversed when aTryReverse is set.
	 */
	static byte[] DER2CAPI_DSA( byte[] aSig, boolean aTryReverse )
		throws ArchiveException
	{
		// Output halves have a fixed width taken from the first candidate that fits both values:
		// 32, 48 or 66 bytes, or 20 or 32 when aTryReverse is set.
		byte[] lSig = null;
		int lSigOff = 0;
		int lSigLen = 0;
		int[] lValidLenTry = new int[] {32,48,66};
		if ( aTryReverse )
			lValidLenTry = new int[] {20,32};
		
		int lIndex = 0;
		int lLength = aTryReverse ? 2 : 3;
		
		int lRStart = 0;
		int lRLen = 0;
		int lSStart = 0;
		int lSLen = 0;
		int lSigLenMax = 0;
		
		if ( aSig == null )
			throw new ArchiveException("Input array is null");
		
		if ( aSig.length < 3 )
			throw new ArchiveException("Input array is too small");
		
		if ( aSig[0] != DER_CONSTRUCTED_SEQUENCE )
			throw new ArchiveException();
		
		// Long-form SEQUENCE lengths are accepted only as 0x81 followed by one length byte.
		if ( (aSig[1] & 0x80) != 0 )
		{
			if ( aSig[1] != (byte)0x81 )		// only a single length byte is supported
				throw new ArchiveException();
			lSigOff = 2;
			lSigLen = (int)aSig[2];
		}
		else
		{
			lSigOff = 1;
			lSigLen = aSig[1];
		}
		
		if ( lSigLen < 4 )						// error - requires at least two I tags and two length values
			throw new ArchiveException();
		
		if ( aSig.length < lSigLen + lSigOff )	// error - otherwise lSigLen is inconsistent with aSig length
			throw new ArchiveException();
		
		// lSigOff points at the last length byte, so the pre-increment moves onto the first
		// INTEGER tag.
		if ( aSig[++lSigOff] != DER_INTEGER )	// The next tag must be an INTEGER
			throw new ArchiveException();

		if ( (aSig[++lSigOff] & 0x80) != 0 )	// Values must be less than 128 bytes
			throw new ArchiveException();
		
		lRLen = (int)aSig[lSigOff++];

		if ( lSigLen < 4 + lRLen )
			throw new ArchiveException();

		lRStart = lSigOff;

		lSigOff += lRLen;
		if ( aSig[lSigOff++] != DER_INTEGER )	// The next tag must also be an INTEGER
			throw new ArchiveException();
		
		if ( (aSig[lSigOff] & 0x80) != 0 )		// Values must be less than 128 bytes
			throw new ArchiveException();
		
		lSLen = (int)aSig[lSigOff++];

		// The SEQUENCE length must match the two INTEGERs exactly, which also keeps the s value
		// inside the array.
		if ( lSigLen != lRLen + lSLen + 4 )
			throw new ArchiveException();

		lSStart = lSigOff;

		// A value one byte longer than a candidate, starting with zero, loses that DER sign pad.
		// For example, r of 21 bytes starting with 0x00 and s of 20 bytes with candidate 20 give
		// lSigLenMax 20 and a 40-byte output.
		while ( lIndex < lLength )
		{
			if ( lRLen == lValidLenTry[lIndex] + 1 && aSig[lRStart] == 0 )
			{
				lRStart++;
				lRLen--;
			}

			if ( lSLen == lValidLenTry[lIndex] + 1 && aSig[lSStart] == 0 )
			{
				lSStart++;
				lSLen--;
			}

			if ( lRLen <= lValidLenTry[lIndex] && lSLen <= lValidLenTry[lIndex] )
			{
				lSigLenMax = lValidLenTry[lIndex];
				break;
			}
			lIndex++;
		}

		// If no candidate fits, lSigLenMax stays 0 and the signature is refused.
		if ( lSigLenMax < lRLen || lSigLenMax < lSLen )
			throw new ArchiveException();

		lSig = new byte[2 * lSigLenMax];
		
		// Each value is copied to the end of its half, either reversed or as stored, and the space
		// before it stays zero.
		if ( aTryReverse )
		{
			System.arraycopy(reverse(aSig, lRStart, lRLen), 0, lSig, lSigLenMax - lRLen, lRLen);
			System.arraycopy(reverse(aSig, lSStart, lSLen), 0, lSig, 2 * lSigLenMax - lSLen, lSLen);
		}
		else
		{
			System.arraycopy(aSig, lRStart, lSig, lSigLenMax - lRLen, lRLen);
			System.arraycopy(aSig, lSStart, lSig, 2 * lSigLenMax - lSLen, lSLen);
		}
		
		return lSig;
	}
	
	/**
	 * Returns a new array with aLen bytes from aOff in reverse order, leaving aSrc unchanged.
	 */
	static byte[] reverse(byte[] aSrc, int aOff, int aLen)
	{
		byte[] lDst = new byte[aLen];
		for(int i=0;i<aLen;i++)
			lDst[i] = aSrc[aLen+aOff-i-1];
		return lDst;
	}
	
	/**
	 * Converts a signature from the crypto layer into the stored form, based on the certificate's
	 * key algorithm, so cert must be set first through setCertID or initVerify. RSA bytes are
	 * reversed, DSA is converted from DER into the reversed r and s layout, and other algorithms
	 * are copied.
	 */
	byte[] formatSignature( byte[] aSrc, int aIsDecrytHash )
		throws ArchiveException
	{
		byte[] lSig = null;
		String lAlg = cert.getPublicKey().getAlgorithm();
		if ( lAlg.equals("RSA") )
		{
			// Change MSB to LSB
			lSig = reverse(aSrc, 0, aSrc.length);
		}
		else if ( lAlg.equals("DSA") )
		{
			lSig = DER2CAPI_DSA(aSrc,true);
		}
		else				// default - copy the signature
		{
			lSig = new byte[aSrc.length];
			System.arraycopy(aSrc, 0, lSig, 0, aSrc.length);
		}
		
		return lSig;
	}
	
	/**
	 * Undoes formatSignature before verification: RSA bytes are reversed again and DSA halves are
	 * rebuilt as a DER SEQUENCE.
	 */
	byte[] unformatSignature( byte[] aSrc, int aIsEncrytedHash )
		throws ArchiveException
		{
			byte[] lSig = null;
			String lAlg = cert.getPublicKey().getAlgorithm();
			if ( lAlg.equals("RSA") )
			{
				// Change MSB to LSB
				lSig = reverse(aSrc, 0, aSrc.length);
			}
			else if ( lAlg.equals("DSA") )
			{
				lSig = CAPI2DER_DSA(aSrc,true);
			}
			else				// default - copy the signature
			{
				lSig = new byte[aSrc.length];
				System.arraycopy(aSrc, 0, lSig, 0, aSrc.length);
			}
			
			return lSig;
		}
	
	/**
	 * Keys that are not RSA always use the JCE; RSA keys use it only when the session asks,
	 * otherwise the digest is hashed here and the key is kept for sign.
	 */
	public void initSign(PrivateKey aPrivateKey)
		throws ArchiveException
		{
			String lPrivateKeyType = aPrivateKey.getAlgorithm();
			boolean lIsRSA = aPrivateKey instanceof RSAPrivateKey;
			
			if ( ( !lIsRSA) || session.useJCE() )
			{
				String lAlgorithm = getJCEName(lPrivateKeyType);
				try
				{
					// Without a session provider, the JCE picks the first installed provider that
					// supports the name.
					if ( session.provider == null )
					{
						signature = Signature.getInstance(lAlgorithm);
					}
					else
					{
						signature = Signature.getInstance(lAlgorithm, session.provider);
					}
					signature.initSign(aPrivateKey);
				}
				catch(GeneralSecurityException e)
				{
					// Cleared so a failed init does not leave an earlier Signature to be fed by
					// update.
					signature = null;
					throw new ArchiveException("Unable to create signature algorithm for: " + lAlgorithm);
				}
			}
			else
			{
				hash = new Hash(session, algID);
				privateKey = aPrivateKey;
			}
		}
	
	/**
	 * The JCE result or the padded RSA block is passed through formatSignature into signData; if
	 * neither yields bytes, signData is left as it was.
	 */
	public void sign()
		throws ArchiveException
		{
			byte[] lSig = null;
			
			if ( signature != null )
			{
				try
				{
					lSig = signature.sign();
				} catch ( GeneralSecurityException e)
				{
					throw new ArchiveException("Error creating signature: " + e.getMessage());
				}
			}
			
			if ( hash != null )
			{
				byte[] lSigData = null;
				switch ( algID )
				{
					case -32765:	// MD5
						lSigData = sigMD5;
						break;
					case -32764:	// SHA1
						lSigData = sigSHA1;
						break;
					case -32756:	// SHA256
						lSigData = sigSHA_256;
						break;
					case -32755:	// SHA384
						lSigData = sigSHA_384;
						break;
					case -32754:	// SHA512
						lSigData = sigSHA_512;
						break;
					default:
						throw new ArchiveException("Unsupported signature algorithm: " + algID);
				}
				byte[] lOrigData = hash.getHashValue();
				
				// For a prefix of P bytes and a hash of H bytes, the signed block is P+H bytes,
				// and H must equal the prefix's last byte.
				if ( lOrigData.length != lSigData[lSigData.length-1] )
					throw new ArchiveException("Invalid signature hash size");
				
				byte[] lOriginalHash = new byte[lOrigData.length + lSigData.length];
				System.arraycopy(lSigData, 0, lOriginalHash, 0, lSigData.length);
				System.arraycopy(lOrigData, 0, lOriginalHash, lSigData.length, lOrigData.length);
				
				if ( privateKey instanceof RSAPrivateKey )
				{
					RSAPrivateKey lRSAKey = (RSAPrivateKey) privateKey;
					RSAKeyParameters lRSAParams;
					try
					{
						PKCS1Encoding lRSAEncrypt;
						// BouncyCastle's PKCS1Encoding over a raw RSAEngine, initialised for
						// encryption with the private modulus and exponent, applies PKCS#1 v1.5
						// padding and the private-key operation to the block.
						lRSAParams  = new RSAKeyParameters(true, lRSAKey.getModulus(), lRSAKey.getPrivateExponent());
						lRSAEncrypt = new PKCS1Encoding(new RSAEngine());
						lRSAEncrypt.init(true, lRSAParams);
						lSig = lRSAEncrypt.processBlock(lOriginalHash, 0, lOriginalHash.length);
					} 
					catch (InvalidCipherTextException e)
					{
						throw new ArchiveException("Error creating signature: " + e.getMessage());
					}
				}
				else if ( privateKey instanceof DSAPrivateKey )
				{
					DSAPrivateKey lDSAKey = (DSAPrivateKey) privateKey;
				}
				else if ( privateKey instanceof ECPrivateKey )
				{
					ECPrivateKey lECKey = (ECPrivateKey) privateKey;
				}
			}
			
			if ( lSig != null )
				signData = formatSignature(lSig, 0);
		}
	
	/**
	 * Stores the certificate for later format and verify calls, then picks the same JCE or hash
	 * route as initSign, based on the public key algorithm name.
	 */
	public void initVerify(X509Certificate aCert)
		throws ArchiveException
		{
			cert = aCert;
			PublicKey lPublicKey = aCert.getPublicKey();
			String lPublicKeyType = lPublicKey.getAlgorithm();
			boolean lIsRSA = lPublicKeyType.equals("RSA");
			if ( ( !lIsRSA) || session.useJCE() )
			{
				String lAlgorithm = getJCEName(lPublicKey.getAlgorithm());
				try
				{
					if ( session.provider == null )
					{
						signature = Signature.getInstance(lAlgorithm);
					}
					else
					{
						signature = Signature.getInstance(lAlgorithm, session.provider);
					}
					signature.initVerify(aCert);
				} catch ( GeneralSecurityException e )
				{
					signature = null;
					throw new ArchiveException("Unable to create Signature algorithm for: " + lAlgorithm);
				}
			}
			else
			{
				hash = new Hash(session, algID);
			}
		}
	
	/**
	 * Starts as true so a route that sets no check does not fail here; the JCE route starts at
	 * false and treats a GeneralSecurityException as a failed check.
	 */
	public boolean verify()
		throws ArchiveException
		{
			boolean lRet = false;
			PublicKey lPublicKey = cert.getPublicKey();
			String lPublicKeyType = lPublicKey.getAlgorithm();
			byte[] lSig = unformatSignature(signData, 0);
			boolean lValid = true;
			if ( signature != null )
			{
				lValid = false;
				try
				{
					lValid = signature.verify(lSig);
				}
				catch ( GeneralSecurityException e )
				{
				}
			}
			if ( hash != null )
			{
				byte[] lHashValue = hash.getHashValue();
				try
				{
					byte[] lOriginalHash = null;
					if ( lPublicKeyType.equals("RSA") )
					{
						RSAPublicKey lRSAKey = (RSAPublicKey) lPublicKey;
						RSAKeyParameters lRSAParams;
						PKCS1Encoding lRSADecrypt;
						// Applying the public exponent through PKCS1Encoding removes the padding
						// and recovers the prefixed hash block that sign built.
						lRSAParams  = new RSAKeyParameters(false, lRSAKey.getModulus(), lRSAKey.getPublicExponent());
						lRSADecrypt = new PKCS1Encoding(new RSAEngine());
						lRSADecrypt.init(false, lRSAParams);
						lOriginalHash = lRSADecrypt.processBlock(lSig, 0, lSig.length);
					}
					else if ( lPublicKeyType.equals("DSA") )
					{
					}
					else if ( lPublicKeyType.equals("EC") )
					{
					}
					
					byte[] lSigData = null;
					switch ( algID )
					{
						case -32765:	// MD5
							lSigData = sigMD5;
							break;
						case -32764:	// SHA1
							lSigData = sigSHA1;
							break;
						case -32756:	// SHA256
							lSigData = sigSHA_256;
							break;
						case -32755:	// SHA384
							lSigData = sigSHA_384;
							break;
						case -32754:	// SHA512
							lSigData = sigSHA_512;
							break;
						default:
							lValid = false;
							break;
					}
					if ( lSigData != null )
					{
						// The recovered block must start with the prefix for algID and then hold
						// the computed hash; a length that does not match the prefix's last byte
						// also fails.
						for ( int i=0; i<lSigData.length; i++ )
							if ( lSigData[i] != lOriginalHash[i] )
							{
								lValid = false;
								break;
							}
						if ( lHashValue.length != lSigData[lSigData.length-1] )
							lValid = false;
						for ( int i=0; i<lHashValue.length; i++ )
							if ( lHashValue[i] != lOriginalHash[lSigData.length + i] )
								lValid = false;
					}
					lRet = lValid;
				}
				catch ( InvalidCipherTextException e )
				{
				}
			}
			else
			{
				lRet = lValid;
			}
			
			// A result from a loaded header is written into the caller's buffer at pos+1, as 1
			// when it passes and 2 when it fails.
			if ( data != null) // record the verification result in the loaded header data
			{
				if ( lRet )
					data[pos+1] = 1;
				else
					data[pos+1] = 2;
			}
			return lRet;
		}
	
	/**
	 * Feeds whichever route the last init call set up; with neither set the byte is ignored.
	 */
	public void update(byte aBuffer)
		throws ArchiveException
		{
			if ( signature != null )
			{
				try
				{
					signature.update(aBuffer);
				}
				catch ( GeneralSecurityException e )
				{
					throw new ArchiveException(e.getMessage());
				}
			}
			if ( hash != null )
				hash.update(aBuffer);
		}
	
	public void update(byte[] aBuffer, int aOffset, int aLength)
		throws ArchiveException
	{
		if ( signature != null )
		{
			try
			{
				signature.update(aBuffer, aOffset, aLength);
			}
			catch ( GeneralSecurityException e )
			{
				throw new ArchiveException(e.getMessage());
			}
		}
		if ( hash != null )
			hash.update(aBuffer, aOffset, aLength);
	}
	
	/**
	 * Returns the hash algorithm ID that will be used in the hashing of
	 * the entry data.
	 */
	public short getHashAlgID()
	{
		return algID;
	}
	
	/**
	 * Specifies the hash algorithm ID that will be used in the signing
	 * of the entry data.
	 */
	public void setHashAlgID(short aAlgID)
	{
		algID = aAlgID;
	}
	
	/**
	 * Also stores the certificate, which formatSignature reads during sign, so this call must come
	 * before sign.
	 */
	public void setCertID(X509Certificate aCert)
	{
		cert = aCert;
		certID = new CertID(aCert);
	}	
}
