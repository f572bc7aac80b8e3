/*
 * Encrypts entry data in WinZip AES format. The constructor writes a random salt and the password
 * verifier; each write encrypts through a 512-byte copy and MACs the ciphertext; close appends the
 * 10-byte MAC.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.PKSession;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

class WinZipAESOutputStream extends FilterOutputStream {
	private WinZipAES engine = new WinZipAES();
	private byte[] singleByte = new byte[1];
	private byte[] cache = new byte[512];

	WinZipAESOutputStream(final PKSession session, final OutputStream output, final int bitsize, final byte[] password) throws IOException {
		super(output);

		final int saltSize;

		// Any other size falls through to the 256-bit case with a 16-byte salt.
		switch (bitsize) {
			case 128:
				saltSize = 8;
				break;
			case 192:
				saltSize = 12;
				break;
			case 256:
			default:
				saltSize = 16;
		}

		final SecureRandom random = new SecureRandom();
		final byte[] salt = new byte[saltSize];
		random.nextBytes(salt);
		final byte[] verifier = new byte[2];

		engine.initialize(session, salt, verifier, password, true);

		output.write(salt);

		output.write(verifier);
	}

	@Override
	public void write(final int b) throws IOException {
		singleByte[0] = (byte)(b & 0xff);
		write(singleByte, 0, singleByte.length);
	}

	@Override
	public void write(final byte[] block, int off, int len) throws IOException {
		while (len > 0) {
			final int available = Math.min(len, cache.length);
			// Encrypting a copy leaves the caller's array unchanged.
			System.arraycopy(block, off, cache, 0, available);

			engine.encryptData(cache, 0, available);
			engine.updateMac(cache, 0, available);
			out.write(cache, 0, available);

			off += available;
			len -= available;
		}
	}

	@Override
	public void close() throws IOException {
		// Writes the MAC after the ciphertext but does not close the underlying stream.
		final byte[] computed = engine.finalizeMac();
		out.write(computed);
	}
}
