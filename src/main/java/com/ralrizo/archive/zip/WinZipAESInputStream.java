/*
 * Decrypts a WinZip AES entry on read. The constructor reads the salt-and-verifier header, sized
 * by the strength byte in the entry's extra field, and initialize checks the password against it.
 * read then decrypts in 1024-byte chunks while feeding the ciphertext to the MAC. At end of data,
 * the truncated MAC is compared with the 10 bytes returned by the wrapped stream's getReserve, and
 * isHMACValid reports the outcome. initialize must return true before read is called.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.PKSession;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class WinZipAESInputStream extends FilterInputStream {
	protected PKSession session;
	protected byte[] header;
	protected byte[] data = new byte[1024];
	protected int dataPos = 0;
	protected int dataLen = 0;
	protected boolean hmacValid = false;

	private byte[] singleByte = new byte[1];
	private WinZipAES engine = new WinZipAES();
	protected ReserveInputStream reserveInputStream;

	public WinZipAESInputStream(final PKSession session, final InputStream in, final ZipArchiveEntry entry) throws IOException {
		// The 10 matches the length of the truncated MAC that getReserve is compared with at end
		// of data.
		super(new ReserveInputStream(in, 10));
		reserveInputStream = (ReserveInputStream)this.in;

		this.session = session;

		// WinZip AES extra field (0x9901)
		final byte[] extra = entry.findExtraField((short) -26367).data;

		if (extra.length < 7)
			throw new ArchiveException("Invalid WinZIP AES extra field");

		final int mode = extra[4];
		final int hlen;

		// Modes 1, 2 and 3 select an 8, 12 or 16 byte salt (AES-128, 192 or 256), and the header
		// adds the 2 verifier bytes.
		switch (mode) {
			case 1:
				hlen = 8;
				break;
			case 2:
				hlen = 12;
				break;
			case 3:
				hlen = 16;
				break;
			default:
				throw new ArchiveException("Unknown AE-2 mode");
		}

		header = new byte[hlen + 2];

		if (this.in.read(header) != header.length)
			throw new ArchiveException("Invalid AE-2 header");
	}

	public boolean initialize(final byte[] password) throws IOException {
		final byte[] salt = new byte[header.length - 2];
		System.arraycopy(header, 0, salt, 0, salt.length);

		final byte[] verifier = new byte[] { header[header.length - 2], header[header.length - 1] };

		return engine.initialize(session, salt, verifier, password, false);

	}

	@Override
	public int read() throws IOException {
		if (read(singleByte, 0, singleByte.length) <= 0)
			return -1;

		return singleByte[0] & 0xff;
	}

	@Override
	public int read(final byte[] buff, int off, int len) throws IOException {
		// dataLen stays -1 after end of data, so later calls return -1 without finalizing the MAC
		// again.
		if (dataLen == -1)
			return -1;

		int result = 0;

		while (len > 0) {
			if (dataLen == 0) {
				dataPos = 0;
				dataLen = reserveInputStream.read(data, 0, data.length);

				if (dataLen == -1) {
					//
					// We've read all the data now need to perform the MAC check
					//

					final byte[] computed = engine.finalizeMac();
					final byte[] compressed = reserveInputStream.getReserve();

					// A missing reserve, or one that is not 10 bytes long, leaves hmacValid false.
					if (compressed == null || compressed.length != 10) {
						hmacValid = false;
						return (result != 0) ? result : -1;
					}

					hmacValid = true;
					for (int i = 0; i < 10; i++) {
						if (computed[i] != compressed[i])
							hmacValid = false;
					}
					return (result != 0) ? result : -1;
				} else {
					// The MAC covers the ciphertext, so it is updated before the in-place
					// decryption.
					engine.updateMac(data, 0, dataLen);
					engine.encryptData(data, 0, dataLen);
				}
			}

			if (dataLen > 0) {
				final int count = Math.min(len, dataLen);
				System.arraycopy(data, dataPos, buff, off, count);
				len -= count;
				dataLen -= count;
				dataPos += count;
				off += count;
				result += count;
			}
		}

		return result;
	}

	public boolean isHMACValid() {
		return hmacValid;
	}
}
