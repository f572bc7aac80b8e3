package com.ralrizo.dcl;

import java.io.IOException;
import java.io.OutputStream;

/**
 * PKWARE DCL implode, the format ExplodeInputStream reads: a mode byte (0 binary, 1 ascii
 * literals), a byte with the dictionary bits (4, 5 or 6 for 1024, 2048 or 4096 bytes), then the
 * literals and repeats low bit first, closed by the end code. close() writes the end code and
 * closes the wrapped stream.
 */
public class ImplodeOutputStream extends OutputStream {
	// 516, as PKWARE writes: an explode window (ExpData) holds 4096 + 4096 bytes and 516 more
	private static final int MAX_REP = 516;
	private static final int MAX_CHAIN = 256;
	private static final int BUF_SIZE = 16384;

	private final byte[] one = new byte[1];
	private OutputStream out;
	private final int type;
	private final int dictBits;
	private final int dictSize;

	/* dictionary and pending input; hash chains on two bytes */
	private final byte[] buf = new byte[BUF_SIZE];
	private final int[] prev = new int[BUF_SIZE];
	private final int[] head = new int[65536];
	private int pos;
	private int end;

	private int bitBuf;
	private int bitCount;
	private final byte[] outBuf = new byte[4096];
	private int outLen;

	public ImplodeOutputStream(OutputStream out, int type, int dictSize) throws IOException {
		this.out = out;
		this.type = type;
		dictBits = dictSize <= 1024 ? 4 : dictSize <= 2048 ? 5 : 6;
		this.dictSize = 64 << dictBits;
		java.util.Arrays.fill(head, -1);
		out.write(type);
		out.write(dictBits);
	}

	@Override
	public void write(int b) throws IOException {
		one[0] = (byte) b;
		write(one, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		while (len > 0) {
			if (end == BUF_SIZE) {
				implode(false);
				slide();
			}
			int n = Math.min(len, BUF_SIZE - end);
			System.arraycopy(b, off, buf, end, n);
			end += n;
			off += n;
			len -= n;
		}
	}

	@Override
	public void close() throws IOException {
		if (out == null)
			return;
		implode(true);
		// end of stream: the last length code with all extra bits set
		putBits(1, 1);
		putBits(Codes.lenCode[15], Codes.lenBits[15]);
		putBits(0xFF, 8);
		if (bitCount > 0)
			putBits(0, 8 - bitCount);
		out.write(outBuf, 0, outLen);
		out.close();
		out = null;
	}

	private void slide() {
		int shift = pos - dictSize;
		if (shift <= 0)
			return;
		System.arraycopy(buf, shift, buf, 0, end - shift);
		System.arraycopy(prev, shift, prev, 0, end - shift);
		pos -= shift;
		end -= shift;
		for (int i = 0; i < head.length; i++)
			head[i] = head[i] >= shift ? head[i] - shift : -1;
		for (int i = 0; i < end; i++)
			prev[i] = prev[i] >= shift ? prev[i] - shift : -1;
	}

	private int insert(int p) {
		int h = (buf[p] & 0xFF) << 8 | (buf[p + 1] & 0xFF);
		int cand = head[h];
		prev[p] = cand;
		head[h] = p;
		return cand;
	}

	private int literalBits(int p) {
		return type == 0 ? 9 : 1 + Codes.chBitsAsc[buf[p] & 0xFF];
	}

	private void implode(boolean last) throws IOException {
		int limit = last ? end : end - MAX_REP;
		while (pos < limit) {
			int avail = Math.min(end - pos, MAX_REP);
			int best = 0;
			int bestDist = 0;
			if (avail >= 2) {
				int cand = insert(pos);
				for (int chain = MAX_CHAIN; cand >= 0 && pos - cand <= dictSize && chain > 0; chain--) {
					int l = 0;
					while (l < avail && buf[cand + l] == buf[pos + l])
						l++;
					// a repeat of two reaches back 256 bytes only
					if (l > best && (l > 2 || pos - cand <= 256)) {
						best = l;
						bestDist = pos - cand;
						if (l == avail)
							break;
					}
					cand = prev[cand];
				}
			}
			// short repeats only where they take fewer bits than the literals
			if (best >= 2 && best <= 3) {
				int lits = literalBits(pos) + literalBits(pos + 1) + (best == 3 ? literalBits(pos + 2) : 0);
				int d = bestDist - 1;
				int rep = 1 + Codes.lenBits[best - 2] + Codes.distBits[best == 2 ? d >> 2 : d >> dictBits]
						+ (best == 2 ? 2 : dictBits);
				if (rep >= lits)
					best = 0;
			}
			if (best >= 2) {
				putRepeat(best, bestDist);
				for (int k = 1; k < best; k++) {
					if (end - (pos + k) >= 2)
						insert(pos + k);
				}
				pos += best;
			} else {
				int c = buf[pos++] & 0xFF;
				putBits(0, 1);
				if (type == 0)
					putBits(c, 8);
				else
					putBits(Codes.chCodeAsc[c], Codes.chBitsAsc[c]);
			}
		}
	}

	private void putRepeat(int len, int dist) throws IOException {
		int m = len - 2;
		int i = 15;
		while (Codes.lenBase[i] > m)
			i--;
		putBits(1, 1);
		putBits(Codes.lenCode[i], Codes.lenBits[i]);
		if (Codes.exLenBits[i] != 0)
			putBits(m - Codes.lenBase[i], Codes.exLenBits[i]);
		int d = dist - 1;
		int lowBits = len == 2 ? 2 : dictBits;
		int code = d >> lowBits;
		putBits(Codes.distCode[code], Codes.distBits[code]);
		putBits(d & ((1 << lowBits) - 1), lowBits);
	}

	private void putBits(int value, int n) throws IOException {
		bitBuf |= value << bitCount;
		bitCount += n;
		while (bitCount >= 8) {
			if (outLen == outBuf.length) {
				out.write(outBuf, 0, outLen);
				outLen = 0;
			}
			outBuf[outLen++] = (byte) bitBuf;
			bitBuf >>>= 8;
			bitCount -= 8;
		}
	}
}
