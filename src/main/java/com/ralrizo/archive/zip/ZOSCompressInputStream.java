/*
 * Decompresses a stream whose header carries a token dictionary, embedded either raw or deflated.
 * The first read parses the header, loads the dictionary and fills a 32768-byte input buffer. Each
 * read then pulls symbols of symsize bits, most significant first, via getSymbol, expands them
 * into literal bytes or dictionary strings, and copies them to the caller. Leftover bits (cnt,
 * queued_bits) and partly delivered expansions (expanded) persist between calls.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.InputSubStream;
import com.ralrizo.deflate.InflateInputStream;
import com.ralrizo.util.BufferUtil;

import java.io.IOException;
import java.io.InputStream;

class ZOSCompressInputStream extends InputStream {
	private InputStream in;
	private boolean eos = false;

	private byte[] data;
	private int data_pos;
	private int data_max;
	private byte cnt;
	private int queued_bits;

	private byte[] expanded;
	private int expanded_size;
	private int expanded_pos;

	private byte symsize;
	private byte[] dictionary;

	// Dictionary definitions
	private static int DICTIONARY_HEADER_SIZE = 6;
	private static int DICT_EMBED = 128;
	private static int DICT_COMPRESS = 64;

	private static int DICTIONARY_ENTRY_SIZE = 8;
	/**
	 * expandToken rejects entries longer than this, so read can expand straight into a caller
	 * buffer with more room than this.
	 */
	private static int MAX_TOKEN_OUT = 260;    // max number of bytes can be transfered by a token
	private static int MAX_BUFFER_SIZE = 32768;

	ZOSCompressInputStream(final InputStream in){
		this.in = in;
	}

	/**
	 * Byte 0 is the version and must be 1. Byte 1 holds flags in its high nibble and the symbol
	 * width, 9 to 13, in its low nibble. Bytes 2 to 5 give the size. A compressed dictionary is
	 * inflated from that many bytes to (1 << symsize) * 8 bytes, for example 4096 bytes for 9-bit
	 * symbols.
	 */
	private void readHeader() throws IOException{
		// parse the dictionary header
		final byte[] header = new byte[DICTIONARY_HEADER_SIZE];

		int bread = 0;
		while(bread != DICTIONARY_HEADER_SIZE){
			final int num_read = in.read(header, bread, DICTIONARY_HEADER_SIZE - bread);
			if(num_read <= 0) {
				throw new IOException("Unable to read dictionary header");
			}

			bread += num_read;
		}

		if(header[0] != 1){
			throw new IOException("Unable to support dictionary header version " + header[0]);
		}

		final int flags = header[1] & 0xf0;
		if(((flags & ~(DICT_EMBED | DICT_COMPRESS)) != 0) || ((flags & DICT_EMBED) == 0)){
			throw new IOException("Unsupported dictionary flags " + flags);
		}

		symsize = (byte)(header[1] & 0x0f);
		if((symsize < 9) || (symsize > 13)){
			throw new IOException("Invalid symbol size " + symsize);
		}

		final int compr_size = BufferUtil.load32(header, 2);
		if(compr_size == 0){
			throw new IOException("Invalid dictionary size");
		}

		if((flags & DICT_COMPRESS) > 0) {
			dictionary = new byte[(1 << symsize) * DICTIONARY_ENTRY_SIZE];

			final InputSubStream iss = new InputSubStream(in, compr_size);
			final InflateInputStream iis = new InflateInputStream(iss, true);

			int read = 0;
			while(read != dictionary.length){
				final int num_read = iis.read(dictionary, read, dictionary.length - read);
				if(num_read <= 0) {
					throw new IOException("Unable to read dictionary");
				}

				read += num_read;
			}
		} else {
			// An embedded size counts the 6 header bytes, so it must be at least 6 and no larger
			// than the full table.
			if(compr_size < bread || compr_size > (1 << symsize) * DICTIONARY_ENTRY_SIZE){
				throw new IOException("Invalid dictionary size");
			}

			dictionary = new byte[compr_size];

			// the embedded dictionary is filled from the position following the header size
			while(bread != dictionary.length){
				final int num_read = in.read(dictionary, bread, dictionary.length - bread);
				if(num_read <= 0){
					throw new IOException("Unable to read dictionary");
				}

				bread += num_read;
			}
		}
	}

	private void init() throws IOException {
		cnt		 		 = 0;
		queued_bits      = 0;
		expanded         = new byte[MAX_TOKEN_OUT];
		expanded_size    = 0;
		expanded_pos     = 0;
		data          = new byte[MAX_BUFFER_SIZE];
		data_pos      = 0;
		data_max      = in.read(data);
	}

	/**
	 * Symbols above 255 index an 8-byte entry. A first byte below 8 ends the chain, and that many
	 * following bytes go to the output start. Otherwise, its top 3 bits count the bytes from
	 * offset 2, which are placed at the displacement in byte 7, and its low 5 bits with byte 1
	 * give the next entry. The first entry sets the length. Example: 0x62, 0x05, ..., 4 puts 3
	 * bytes at positions 4 to 6, continues at entry 517, and returns 7.
	 */
	private int expandToken(final int ch, final byte[] buffer, final int offset){
		int buffer_size = 0;
		int pos = ch * DICTIONARY_ENTRY_SIZE;

		if(ch < 256){
			buffer[offset] = (byte) ch;
			return 1;
		}

		// Allows at most one visit per entry, so a cyclic link ends with -1 instead of looping.
		int steps = dictionary.length / DICTIONARY_ENTRY_SIZE;

		while (true) {
			if (pos + DICTIONARY_ENTRY_SIZE > dictionary.length || steps-- <= 0) {
				return -1;
			}

			final int token_size = dictionary[pos] & 0xff;
			if (token_size < 8) {
				if (buffer_size == 0) {
					buffer_size = token_size;
				}

				System.arraycopy(dictionary, pos + 1, buffer, offset, token_size);
				break;
			} else {
				final int str_copy = (dictionary[pos] & 0xff) >> 5;
				final int next_disp = dictionary[pos + 7] & 0xff;

				if (str_copy + next_disp > MAX_TOKEN_OUT) {
					return -1;
				}

				if(buffer_size == 0) {
					buffer_size = str_copy + next_disp;
				}

				System.arraycopy(dictionary, pos + 2, buffer, offset + next_disp, str_copy);

				pos = ((dictionary[pos] & 0x1f) << 8) | (dictionary[pos + 1] & 0xff);
				pos = pos * DICTIONARY_ENTRY_SIZE;
			}
		}

		return buffer_size;
	}

	/**
	 * Example with 9-bit symbols: the first call reads two bytes, returns the top 9 bits, and
	 * keeps 7 bits in queued_bits with cnt 7. The next call starts from those 7 bits and needs one
	 * more byte.
	 */
	private int getSymbol() throws IOException {
		int cto = symsize;
		int bits = cnt;
		int result = 0;

		if (bits > 0) {
			result = queued_bits;
			cto -= bits;
		} else {
			result = data[data_pos++] & 0xff;
			// The buffer is refilled as soon as it is consumed. A refill that hits end of input
			// sets data_max to 0, so the next such check returns -1.
			if (data_pos >= data_max) {
				if (data_max == 0) return -1;
				else {
					data_pos = 0;
					if ((data_max = in.read(data)) == -1) {
						data_max = 0;
					}
				}
			}

			cto -= 8;
			bits = 8;
		}

		if (cto > 0) {
			cnt = 0;

			if (data_pos >= data_max) {
				if (data_max == 0) return -1;
				else {
					data_pos = 0;
					if ((data_max = in.read(data)) == -1) {
						data_max = 0;
					}
				}
			}

			do {
				result = (result << 8) | (data[data_pos++] & 0xff);
				if (data_pos >= data_max) {
					if (data_max == 0) return -1;
					else {
						data_pos = 0;
						if ((data_max = in.read(data)) == -1) {
							data_max = 0;
						}
					}
				}

				cto -= 8;
				if (cto < 0) {
					cto = 0;
				}

				bits += 8;
			} while (cto != 0);
		}

		cnt = (byte)(bits - symsize);
		queued_bits = (result - ((result >> cnt << cnt)));
		result = result >> cnt;

		return result;
	}

	private int expandSymbol(final byte[] buffer, final int buffer_offset) throws IOException {
		final int symbol = getSymbol();

		if (symbol == -1) {
			return 0;
		}

		int buf_size = 0;

		if (symbol < 256) {
			buf_size = 1;
			buffer[buffer_offset] = (byte) symbol;
		} else {
			buf_size = expandToken(symbol, buffer, buffer_offset);
			if (buf_size < 0) {
				return -1;
			}
		}

		return buf_size;
	}

	@Override
	public int read() throws IOException {
		final byte[] buff = new byte[1];
		if(read(buff, 0, 1) <= 0){
			return -1;
		}

		return buff[0] & 0xff;
	}

	@Override
	public int read(final byte[] buffer, int offset, int maxlen) throws IOException {
		if(eos){
			return -1;
		}

		if(dictionary == null){
			readHeader();
			init();
		}

		int bread = 0;

		while(maxlen > 0){
			if(expanded_size > expanded_pos){
				final int count = Math.min(maxlen, expanded_size - expanded_pos);
				System.arraycopy(expanded, expanded_pos, buffer, offset, count);

				offset += count;
				bread += count;
				maxlen -= count;
				expanded_pos += count;
			} else {
				expanded_size = 0;
				expanded_pos = 0;

				// With more than 260 bytes of room, symbols expand straight into the caller's
				// buffer. The last symbol goes to expanded, so any part that does not fit is kept
				// for the next call.
				while(maxlen > MAX_TOKEN_OUT) {
					final int len = expandSymbol(buffer, offset);
					if(len == 0){
						return bread;
					} else if(len < 0){
						eos = true;
						break;
					}

					maxlen -= len;
					offset += len;
					bread += len;
				}

				final int len = expandSymbol(expanded, 0);
				// The input has ended, so this returns the bytes read so far without setting eos.
				if(len == 0){
					return bread;
				} else if(len < 0){
					eos = true;
					return bread;
				}

				expanded_size = len;
			}
		}

		return bread;
	}
}
