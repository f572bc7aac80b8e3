/*
 * Implements the traditional ZIP stream cipher: reset loads the three keys from a password, then
 * encrypt and decrypt XOR each byte with a keystream byte drawn from key[2] and feed the plain
 * byte back into the keys. The caller owns the int[3] key array, which carries all cipher state
 * between calls, so bytes must pass through in stream order with the same array.
 */
package com.ralrizo.archive.zip;

/**
 * The traditional ZIP cipher (APPNOTE 6.1): three 32-bit keys updated with each plain byte.
 */
class ZipCrypt
{
	protected static final int[] crcTable = new int[256];

	static
	{
		for ( int n = 0; n < 256; n++ )
		{
			int c = n;
			for ( int k = 0; k < 8; k++ )
				c = ( ( c & 1 ) != 0 ) ? ( 0xEDB88320 ^ ( c >>> 1 ) ) : ( c >>> 1 );
			crcTable[n] = c;
		}
	}

	static int crc32( int crc, int b )
	{
		return crcTable[( crc ^ b ) & 0xFF] ^ ( crc >>> 8 );
	}

	static void updateKeys( int[] key, int b )
	{
		key[0] = crc32( key[0], b );
		key[1] = ( key[1] + ( key[0] & 0xFF ) ) * 134775813 + 1;
		key[2] = crc32( key[2], key[1] >>> 24 );
	}

	static int decryptByte( int[] key )
	{
		int temp = ( key[2] | 2 ) & 0xFFFF;
		return ( ( temp * ( temp ^ 1 ) ) >>> 8 ) & 0xFF;
	}

	/**
	 * Set the three keys from a password.
	 */
	static void reset( byte[] passwd, int[] key )
	{
		key[0] = 0x12345678;
		key[1] = 0x23456789;
		key[2] = 0x34567890;
		for ( int i = 0; i < passwd.length; i++ )
			updateKeys( key, passwd[i] & 0xFF );
	}

	static void encrypt( byte[] src, int srcPos, byte[] dst, int dstPos, int len, int[] key )
	{
		for ( int i = 0; i < len; i++ )
		{
			int b = src[srcPos + i] & 0xFF;
			dst[dstPos + i] = (byte) ( b ^ decryptByte( key ) );
			// The plain byte b, not the cipher byte, updates the keys, matching decrypt, which
			// feeds back its own output.
			updateKeys( key, b );
		}
	}

	static void decrypt( byte[] src, int srcPos, byte[] dst, int dstPos, int len, int[] key )
	{
		for ( int i = 0; i < len; i++ )
		{
			int b = ( src[srcPos + i] ^ decryptByte( key ) ) & 0xFF;
			dst[dstPos + i] = (byte) b;
			updateKeys( key, b );
		}
	}
}
