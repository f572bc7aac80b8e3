/*
 * Compresses a byte stream to raw deflate or Deflate64. In standard mode every write goes straight
 * to a JDK DeflaterOutputStream. Otherwise write fills a window, and when it is full compress does
 * greedy hash-chain matching into a symbol block. writeBlock sends each full block with dynamic
 * Huffman codes built by codeLengths and codes, and slide drops old history. putBits packs
 * everything low bit first into outBuf, which is written only when full and at close, so close
 * must be called for the output to be complete.
 */
package com.ralrizo.deflate;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Raw deflate (std, ZIP method 8, done by java.util.zip.Deflater) or Deflate64 (method 9): a 64K
 * window, distance codes 30 and 31, and length code 285 with 16 extra bits for lengths 3..65538.
 * close() finishes the data and closes the wrapped stream.
 */
public class DeflateOutputStream extends OutputStream {
	private static final int WSIZE = 65536;
	private static final int MIN_MATCH = 3;
	/**
	 * The longest Deflate64 length: code 285 has base 3 plus 16 extra bits, 3 + 65535.
	 */
	private static final int MAX_MATCH = 65538;
	private static final int HASH_SIZE = 1 << 15;
	private static final int BLOCK_SYMS = 32768;
	private static final byte[] CL_ORDER = {
		16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

	private final byte[] one = new byte[1];
	private OutputStream out;

	/* method 8 */
	private Deflater deflater;
	private DeflaterOutputStream std;

	/* Deflate64: window with history and lookahead, hash chains of absolute window positions */
	private byte[] window;
	private int pos;
	private int end;
	private int[] head;
	private int[] prev;
	private int maxChain;

	/* symbols of the current block: length 0 is a literal in val, else val is the distance */
	private int[] symLen;
	private int[] symVal;
	private int nSyms;

	private int bitBuf;
	private int bitCount;
	private byte[] outBuf;
	private int outLen;

	public DeflateOutputStream(OutputStream out, int level, boolean std) {
		this.out = out;
		if (std) {
			deflater = new Deflater(level, true);
			this.std = new DeflaterOutputStream(out, deflater, 65536);
			return;
		}
		// Four windows, so that after a slide keeps WSIZE bytes of history there is room for new
		// input and MAX_MATCH of lookahead.
		window = new byte[4 * WSIZE];
		head = new int[HASH_SIZE];
		prev = new int[WSIZE];
		Arrays.fill(head, -1);
		maxChain = 8 + 8 * level;
		symLen = new int[BLOCK_SYMS];
		symVal = new int[BLOCK_SYMS];
		outBuf = new byte[65536];
	}

	@Override
	public void write(int b) throws IOException {
		one[0] = (byte) b;
		write(one, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (std != null) {
			std.write(b, off, len);
			return;
		}
		while (len > 0) {
			if (end == window.length) {
				compress(false);
				slide();
			}
			int n = Math.min(len, window.length - end);
			System.arraycopy(b, off, window, end, n);
			end += n;
			off += n;
			len -= n;
		}
	}

	@Override
	public void close() throws IOException {
		if (out == null)
			return;
		if (std != null) {
			std.close();
			deflater.end();
		} else {
			// The remaining symbols go out as the final block even when there are none, so the
			// stream always ends with a block that has its last bit set.
			compress(true);
			writeBlock(true);
			if (bitCount > 0)
				putBits(0, 8 - bitCount);
			out.write(outBuf, 0, outLen);
			out.close();
		}
		out = null;
	}

	/* keeps WSIZE bytes of history in front of pos */
	private void slide() {
		// Example: pos 200000 gives shift 134464, leaving pos at 65536 with 65536 bytes of history
		// before it; chain entries below shift become -1.
		int shift = pos - WSIZE;
		if (shift <= 0)
			return;
		System.arraycopy(window, shift, window, 0, end - shift);
		pos -= shift;
		end -= shift;
		for (int i = 0; i < HASH_SIZE; i++)
			head[i] = head[i] >= shift ? head[i] - shift : -1;
		for (int i = 0; i < WSIZE; i++)
			prev[i] = prev[i] >= shift ? prev[i] - shift : -1;
	}

	private int insert(int p) {
		// Hashes three bytes, so callers keep at least three bytes after p; prev is indexed modulo
		// WSIZE, which is why the chain loop stops once the distance reaches WSIZE.
		int h = (((window[p] & 0xFF) << 10) ^ ((window[p + 1] & 0xFF) << 5) ^ (window[p + 2] & 0xFF)) & (HASH_SIZE - 1);
		int cand = head[h];
		prev[p & (WSIZE - 1)] = cand;
		head[h] = p;
		return cand;
	}

	/* greedy matching up to the end of the data, or up to MAX_MATCH before it */
	private void compress(boolean last) throws IOException {
		// Without the last flag this stops MAX_MATCH short of end, so each match search can run to
		// its full length on bytes already in the window.
		int limit = last ? end : end - MAX_MATCH;
		while (pos < limit) {
			int avail = end - pos;
			int best = 0;
			int bestDist = 0;
			if (avail >= MIN_MATCH) {
				int cand = insert(pos);
				int maxLen = Math.min(avail, MAX_MATCH);
				for (int chain = maxChain; cand >= 0 && pos - cand < WSIZE && chain > 0; chain--) {
					// A candidate that differs at index best cannot beat best, so this one
					// comparison skips most candidates cheaply.
					if (window[cand + best] == window[pos + best]) {
						int l = 0;
						while (l < maxLen && window[cand + l] == window[pos + l])
							l++;
						if (l > best) {
							best = l;
							bestDist = pos - cand;
							if (l == maxLen)
								break;
						}
					}
					cand = prev[cand & (WSIZE - 1)];
				}
			}
			if (best >= MIN_MATCH) {
				symLen[nSyms] = best;
				symVal[nSyms++] = bestDist;
				// Each covered position enters the chains so later data can match into it;
				// positions with fewer than three bytes after them are skipped because insert
				// reads three.
				for (int k = 1; k < best; k++) {
					if (end - (pos + k) >= MIN_MATCH)
						insert(pos + k);
				}
				pos += best;
			} else {
				symLen[nSyms] = 0;
				symVal[nSyms++] = window[pos++] & 0xFF;
			}
			if (nSyms == BLOCK_SYMS)
				writeBlock(false);
		}
	}

	/* length 3..258 takes codes 257..284, longer ones code 285 */
	private static int lengthCode(int len) {
		// Example: len 20 gives x 17, nb 4, so 257 + 12 + ((17 >> 2) & 3) = 269.
		int x = len - 3;
		if (len > 258)
			return 285;
		if (x < 8)
			return 257 + x;
		int nb = 31 - Integer.numberOfLeadingZeros(x);
		return 257 + 4 * (nb - 1) + ((x >> (nb - 2)) & 3);
	}

	private static int lengthExtra(int len) {
		if (len > 258)
			return 16;
		int x = len - 3;
		// Example: len 20 has 2 extra bits, which carry 17 & 3 = 1 as its offset within code 269's
		// range of 19 to 22.
		return x < 8 ? 0 : 31 - Integer.numberOfLeadingZeros(x) - 2;
	}

	/**
	 * Example: dist 100 gives x 99, nb 6, so 12 + ((99 >> 5) & 1) = 13, which writeBlock follows
	 * with 13 / 2 - 1 = 5 extra bits; distances above 32768 reach codes 30 and 31.
	 */
	private static int distCode(int dist) {
		int x = dist - 1;
		if (x < 4)
			return x;
		int nb = 31 - Integer.numberOfLeadingZeros(x);
		return 2 * nb + ((x >> (nb - 1)) & 1);
	}

	/* writes the collected symbols as one block with dynamic Huffman codes */
	private void writeBlock(boolean last) throws IOException {
		int[] lf = new int[286];
		int[] df = new int[32];
		for (int i = 0; i < nSyms; i++) {
			if (symLen[i] == 0) {
				lf[symVal[i]]++;
			} else {
				lf[lengthCode(symLen[i])]++;
				df[distCode(symVal[i])]++;
			}
		}
		lf[256] = 1;
		int[] ll = new int[286];
		int[] dl = new int[32];
		codeLengths(lf, ll, 15);
		codeLengths(df, dl, 15);
		// Trailing unused codes are trimmed, yet at least 257 literal codes stay because symbol
		// 256 has a length, and at least two distance codes stay because codeLengths gives two
		// symbols a length even when a block has no matches.
		int nLit = 286;
		while (ll[nLit - 1] == 0)
			nLit--;
		int nDist = 32;
		while (dl[nDist - 1] == 0)
			nDist--;

		/* run-length code the code lengths: 16 repeats the previous, 17 and 18 repeat zero */
		int[] all = new int[nLit + nDist];
		System.arraycopy(ll, 0, all, 0, nLit);
		System.arraycopy(dl, 0, all, nLit, nDist);
		int[] rle = new int[all.length];
		int[] rleExtra = new int[all.length];
		int nRle = 0;
		int[] cf = new int[19];
		for (int i = 0; i < all.length;) {
			int l = all[i];
			int run = 1;
			while (i + run < all.length && all[i + run] == l)
				run++;
			i += run;
			// A nonzero length is sent once as itself and its repeats follow as code 16 runs of 3
			// to 6; zero runs use 17 for 3 to 10 and 18 for 11 to 138, and leftover runs too short
			// for a repeat code go out one at a time.
			if (l != 0) {
				rle[nRle++] = l;
				cf[l]++;
				run--;
			}
			while (run > 0) {
				int sym;
				int r;
				if (l == 0 && run >= 11) {
					sym = 18;
					r = Math.min(run, 138);
					rleExtra[nRle] = r - 11;
				} else if (l == 0 && run >= 3) {
					sym = 17;
					r = Math.min(run, 10);
					rleExtra[nRle] = r - 3;
				} else if (l != 0 && run >= 3) {
					sym = 16;
					r = Math.min(run, 6);
					rleExtra[nRle] = r - 3;
				} else {
					sym = l;
					r = 1;
				}
				rle[nRle++] = sym;
				cf[sym]++;
				run -= r;
			}
		}
		int[] cl = new int[19];
		codeLengths(cf, cl, 7);
		int nCode = 19;
		while (nCode > 4 && cl[CL_ORDER[nCode - 1]] == 0)
			nCode--;

		putBits(last ? 1 : 0, 1);
		putBits(2, 2);
		putBits(nLit - 257, 5);
		putBits(nDist - 1, 5);
		putBits(nCode - 4, 4);
		for (int i = 0; i < nCode; i++)
			putBits(cl[CL_ORDER[i]], 3);
		int[] cc = codes(cl);
		for (int i = 0; i < nRle; i++) {
			int sym = rle[i];
			putBits(cc[sym], cl[sym]);
			if (sym == 16)
				putBits(rleExtra[i], 2);
			else if (sym == 17)
				putBits(rleExtra[i], 3);
			else if (sym == 18)
				putBits(rleExtra[i], 7);
		}

		int[] lc = codes(ll);
		int[] dc = codes(dl);
		for (int i = 0; i < nSyms; i++) {
			int len = symLen[i];
			if (len == 0) {
				putBits(lc[symVal[i]], ll[symVal[i]]);
				continue;
			}
			int code = lengthCode(len);
			putBits(lc[code], ll[code]);
			int extra = lengthExtra(len);
			// Code 285 sends len - 3 whole in 16 bits; for example, len 65538 sends 65535.
			if (extra > 0)
				putBits(code == 285 ? len - 3 : (len - 3) & ((1 << extra) - 1), extra);
			int dist = symVal[i];
			code = distCode(dist);
			putBits(dc[code], dl[code]);
			if (code >= 4) {
				extra = code / 2 - 1;
				putBits((dist - 1) & ((1 << extra) - 1), extra);
			}
		}
		putBits(lc[256], ll[256]);
		nSyms = 0;
	}

	/* Huffman code lengths of at most limit bits; frequencies are halved until they fit */
	private static void codeLengths(int[] freq, int[] len, int limit) {
		int n = freq.length;
		int[] f = freq.clone();
		int used = 0;
		for (int i = 0; i < n; i++)
			if (f[i] > 0)
				used++;
		/* a complete code needs two symbols at least */
		for (int i = 0; used < 2; i++) {
			if (f[i] == 0) {
				f[i] = 1;
				used++;
			}
		}
		for (;;) {
			long[] leaf = new long[used];
			int m = 0;
			for (int i = 0; i < n; i++)
				if (f[i] > 0)
					leaf[m++] = ((long) f[i] << 16) | i;
			Arrays.sort(leaf);
			long[] weight = new long[2 * m - 1];
			int[] parent = new int[2 * m - 1];
			for (int i = 0; i < m; i++)
				weight[i] = leaf[i] >>> 16;
			int li = 0;
			int ii = m;
			for (int next = m; next < 2 * m - 1; next++) {
				// This is a two-queue merge: leaves are sorted, and internal nodes are made in
				// rising weight order, so the lightest nodes of both queues are at li and ii, and
				// a tie takes the leaf.
				int a = li < m && (ii >= next || weight[li] <= weight[ii]) ? li++ : ii++;
				int b = li < m && (ii >= next || weight[li] <= weight[ii]) ? li++ : ii++;
				weight[next] = weight[a] + weight[b];
				parent[a] = next;
				parent[b] = next;
			}
			int[] depth = new int[2 * m - 1];
			int max = 0;
			// Each parent has a higher index than its children, so walking downward sets a node's
			// depth after its parent's, while the root at 2m-2 keeps depth 0.
			for (int i = 2 * m - 3; i >= 0; i--) {
				depth[i] = depth[parent[i]] + 1;
				max = Math.max(max, depth[i]);
			}
			if (max <= limit) {
				Arrays.fill(len, 0);
				for (int i = 0; i < m; i++)
					len[(int) (leaf[i] & 0xFFFF)] = depth[i];
				return;
			}
			// If the tree is too deep, each count is halved, rounding up so that none drops to
			// zero, and the tree is rebuilt; for example, 5 becomes 3 and 1 stays 1.
			for (int i = 0; i < n; i++)
				if (f[i] > 0)
					f[i] = (f[i] + 1) >> 1;
		}
	}

	/* canonical codes, bit-reversed since deflate sends them from the low bit up */
	private static int[] codes(int[] len) {
		int[] count = new int[16];
		for (int l : len)
			count[l]++;
		count[0] = 0;
		int[] next = new int[16];
		// Each code length starts right after all the shorter codes, doubled for each extra bit.
		for (int bits = 1, code = 0; bits < 16; bits++) {
			code = (code + count[bits - 1]) << 1;
			next[bits] = code;
		}
		int[] codes = new int[len.length];
		for (int i = 0; i < len.length; i++) {
			if (len[i] != 0)
				codes[i] = Integer.reverse(next[len[i]]++) >>> (32 - len[i]);
		}
		return codes;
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
