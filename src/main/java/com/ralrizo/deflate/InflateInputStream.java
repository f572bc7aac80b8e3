package com.ralrizo.deflate;

import java.io.IOException;
import java.io.InputStream;

public class InflateInputStream extends InputStream {
	private final byte[] one = new byte[1];

	/*****************************************************************************
	
	Variables and buffers needed for the inflate functions.
	
	*****************************************************************************/

	private final byte[] m_BitLens = new byte[320];

	private final short[] m_BitLenTable = new short[256];

	private final short[] m_CodeTable = new short[288];

	private final byte[] m_DistBits = new byte[32];

	private final short[] m_DistTable = new short[256];

	private final short[] m_DistTree = new short[64];

	private final short[] m_LitTable = new short[256];

	private final short[] m_LitTree = new short[576];

	/* input buffer and sliding output window, allocated once per stream */
	private final byte[] m_InBuf = new byte[65520];

	private final byte[] m_OutBuf = new byte[65536];

	/* working variables shared between the decoding functions */

	private InputStream in;

	private int m_InPtr;

	private int m_InLim;

	private int m_InLim1;

	private int m_LookAhead;

	private byte m_BitPos;

	private int m_OutPtr;

	private int m_OutPos;

	private int m_InfErr;

	private int m_nEof;

	private final boolean m_f204Ver;

	/* where decoding stopped when the caller's buffer was full:
	   0 none, 1 end of data with output pending, 2 stored block,
	   4 long literal length, 8 decode loop after a literal,
	   16 decode loop inside a match copy */
	private int m_CurrentState;

	private boolean m_fFirst;

	private boolean m_fLast;

	private int m_cbRead;

	private int m_cbData;

	private byte[] m_pbData;

	private int m_pbDataStart;

	/* values saved so that an interrupted function can resume */
	private int m_CopyBlock_i;

	private int m_DecodeLit_Val;

	private int m_DecodeLoop_OutPtr;

	private int m_DecodeLoop_Ptr;

	private int m_DecodeLoop_Ch;

	public InflateInputStream(InputStream in, boolean f204Ver) {
		super();
		this.in = in;
		m_InPtr = 0;
		m_OutPtr = 0;
		m_InfErr = 0;
		m_nEof = 0;
		m_f204Ver = f204Ver;

		m_CurrentState = 0;
		m_fFirst = true;
		m_fLast = false;
		m_OutPos = 0;
		m_cbRead = 0;
		m_cbData = 0;
		m_pbData = null;
		m_pbDataStart = 0;

		m_CopyBlock_i = 0;
		m_DecodeLit_Val = 0;
		m_DecodeLoop_OutPtr = 0;
		m_DecodeLoop_Ptr = 0;
		m_DecodeLoop_Ch = 0;
	}

	@Override
	public int read() throws IOException {
		int nbyte = read(one, 0, 1);
		return nbyte <= 0 ? -1 : (one[0] & 0xFF);
	}

	@Override
	public int read(byte[] pbData, int pbDataStart, int cbData) throws IOException {
		if (cbData == 0)
			return 0;

		/* if we hit an error previously, return -1 so the client stops calling us */
		if (m_InfErr != 0)
			return -1;

		/* set up data for this call to read/ReadBuf() */
		m_cbRead = 0;
		m_cbData = cbData;
		m_pbData = pbData;
		m_pbDataStart = pbDataStart;

		/* states 2, 8 and 16 stopped with a whole output window pending */
		boolean fRestart = (m_CurrentState & 0x1a) != 0;

		/* first hand out what is still pending in m_OutBuf */
		if (m_CurrentState != 0 && m_OutPos > 0) {
			if (!ReadBuf(fRestart) || m_CurrentState == 1) {
				if (m_CurrentState == 1 && m_OutPos == 0) {
					m_CurrentState = 0;
				}
				return m_cbRead > 0 ? m_cbRead : -1;
			}
		}

		if (m_fFirst) {
			/* very first read: fill the input buffer and prime the lookahead */
			m_fFirst = false;
			FillInBuf();
			if (m_InPtr == m_InLim)
				return 0;
			m_LookAhead = (int) m_InBuf[m_InPtr++] & 0xFF;
			m_BitPos = 0;
		}

		do {
			switch (m_CurrentState) {
			case 4:
			case 8:
			case 16:
				DecodeLoopR();
				break;

			case 2:
				CopyBlockR();
				break;

			default:
				if (m_fLast) {
					return m_cbRead > 0 ? m_cbRead : -1;
				}
				m_fLast = (GetBit() != 0);
				if ((m_LookAhead & 3) == 0) {
					WasteBits(2);
					CopyBlockR();
				} else if (!ReadBlockHdr())
					DecodeLoopR();
				break;
			}
			if (m_CurrentState != 0)
				return m_cbRead > 0 ? m_cbRead : -1;
		} while (!m_fLast && m_InfErr == 0);

		if (m_fLast) {
			if (m_InfErr != 0)
				return -1;
			if (!ReadBuf(false) && m_OutPos > 0) /* leftovers still in the window? */
				m_CurrentState = 1;
			else
				m_CurrentState = 0;
		}
		return m_cbRead > 0 ? m_cbRead : -1;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

	/* loads four bytes in little-endian order */
	protected static int LoadDWORD(byte[] pb, int pbStart) {
		return (((int) pb[pbStart]) & 0xFF) | (((int) pb[pbStart + 1]) & 0xFF) << 8 | (((int) pb[pbStart + 2]) & 0xFF) << 16
				| (((int) pb[pbStart + 3]) & 0xFF) << 24;
	}

	/*********************************************************************************************************************************************************/

	/**
	 * Copies decompressed data from <code>m_OutBuf</code> into the caller's buffer.
	 * 
	 * @param fRestart
	 *            whether the whole output window is to be handed out
	 * @return true if there is still room left in the caller's buffer
	 */
	private boolean ReadBuf(boolean fRestart) {
		if (m_CurrentState != 0 && m_OutPos == 0) {
			return (m_cbData - m_cbRead) > 0;
		}
		if (!fRestart && m_OutPtr == 0 && m_nEof != 0) {
			return (true) /*EOF*/;
		}
		/* end of the data to hand out: the whole window or up to m_OutPtr */
		int cb2 = m_OutPtr == 0 || fRestart ? 65536 : m_OutPtr;

		if (m_OutPtr >= 0 && cb2 > m_OutPos && m_cbData > m_cbRead) {
			int cbUser = m_cbData - m_cbRead;
			int cb = cb2 - m_OutPos;
			if (cb >= cbUser) // don't take more than they offered
				cb = cbUser;

			System.arraycopy(m_OutBuf, m_OutPos, m_pbData, m_pbDataStart + m_cbRead, cb);
			m_OutPos += cb;
			/* if all the bytes we had were used up, start at zero next time */
			if (m_OutPos >= cb2)
				m_OutPos = 0;
			m_cbRead += cb;
			/* true if still room left in m_pbData */
			return (cb >= cbUser ? false : true);
		}
		m_InfErr = 8;
		return false;
	}

	/**
	 * Read compressed bytes from the underlying stream and place them into the <code>m_InBuf</code> array.
	 * 
	 * @throws IOException
	 */
	private void FillInBuf() throws IOException {
		if (m_nEof != 0) {
			m_nEof++;
			return;
		}

		int nread = in.read(m_InBuf, 0, 65520);
		if (nread == -1)
			m_nEof++;

		m_InPtr = 0;
		m_InLim = nread;
		m_InLim1 = nread - 3;
	}

	private int GetBit() throws IOException {
		int n = m_LookAhead & 1;
		WasteBits(1);
		return n;
	}

	private final int s_BitMasks[] = {
		(int) 1, (int) 3, (int) 7, (int) 15, (int) 31, (int) 63, (int) 127, (int) 255 };

	/**
	 * Extract a number of bits from the <code>m_LookAhead</code> value.
	 * 
	 * @param nBits
	 * @return
	 * @throws IOException
	 */
	private int GetBits(int nBits) throws IOException {
		int n = m_LookAhead & s_BitMasks[nBits - 1];
		WasteBits(nBits);
		return n;
	}

	/**
	 * Shifts the current <code>m_LookAhead</code> value down nBits and replaces them with new input.
	 * 
	 * @param nBits
	 * @throws IOException
	 */
	private void WasteBits(int nBits) throws IOException {
		if (nBits <= m_BitPos) {
			m_LookAhead >>>= nBits;
			m_BitPos -= (byte) nBits;
			return;
		}
		m_LookAhead >>>= m_BitPos;
		nBits -= m_BitPos;
		if (m_InPtr >= m_InLim1) {
			if (m_InPtr < m_InLim) {
				/* fewer than four bytes left: load a single one */
				m_LookAhead |= (((int) m_InBuf[m_InPtr++]) & 0xFF) << 8;
				m_LookAhead >>>= nBits;
				m_BitPos = (byte) (8 - nBits & 0xFF);
				return;
			}
			FillInBuf();
		}
		m_LookAhead |= LoadDWORD(m_InBuf, m_InPtr) << 8;
		m_InPtr += 3;
		m_LookAhead >>>= nBits;
		m_BitPos = (byte) (24 - nBits & 0xFF);
	}

	/****************************************************************************
	
	Copies a stored block from the input to the output window.
	
	*****************************************************************************/

	private boolean CopyBlockR() throws IOException {
		int i = 0;

		if (m_CurrentState == 2) {
			/* resume after the output window was handed out */
			m_CurrentState = 0;
			i = m_CopyBlock_i;
			if (m_InPtr >= m_InLim) {
				FillInBuf();
				if (m_InPtr == m_InLim) {
					m_LookAhead = (int) ReadByte();
					m_BitPos = 0;
					return (false);
				}
			}
		} else {
			/* go to the next byte boundary, then read LEN and NLEN */
			if ((m_BitPos & 7) != 0)
				WasteBits(m_BitPos & 7);

			int nlen;
			if (m_BitPos >= 16) {
				i = m_LookAhead & 0xFFFF;
				nlen = m_LookAhead >>> 16 | (int) ReadByte() << 8;
			} else {
				if (m_BitPos >= 8)
					i = m_LookAhead;
				else
					i = m_LookAhead | ((int) ReadByte()) << 8;
				nlen = ReadByte() | ReadByte() << 8;
			}

			/* NLEN must be the complement of LEN */
			if (i != (int) (0xFFFF & ~nlen)) {
				m_InfErr = 5;
				return (true);
			}

		}
		/* as long as we still have length left, continue with copying the block */
		while (i != 0) {
			int j = m_InLim - m_InPtr;
			/* input ended before the block did */
			if (j < 0) {
				m_InfErr = 7;
				return (true);
			}
			/* do not process more than we can */
			if (i < j)
				j = i;
			/* don't go beyond the end of the output window */
			if ((j > (int) (65536 - m_OutPtr)))
				j = 65536 - m_OutPtr;
			System.arraycopy(m_InBuf, m_InPtr, m_OutBuf, m_OutPtr, j);
			i -= j;
			m_InPtr += j;
			m_OutPtr += j;
			if (m_OutPtr == 65536) {
				m_OutPtr = 0;
				if (!ReadBuf(true)) {
					m_CurrentState = 2;
					m_CopyBlock_i = i;
					return (false);
				}
			}
			if ((m_InPtr >= m_InLim) /* need more input? */) {
				FillInBuf();
				if (m_InPtr == m_InLim) {
					break;
				}
			}
		}
		m_LookAhead = (int) ReadByte();
		m_BitPos = 0;
		return (false);
	}

	private int ReadByte() throws IOException {
		if (m_InPtr >= m_InLim) /* if we ran out*/
			FillInBuf();
		return (int) m_InBuf[m_InPtr++] & 0xFF;
	}

	/*****************************************************************************
	
	Reads the header of a compressed block and builds its tables.
	Returns true on error.
	
	*****************************************************************************/

	// the order in which the code length code lengths are stored
	private final byte[] ReadBlockHdr_TableBitOrder = {
		16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

	private boolean ReadBlockHdr() throws IOException {
		byte[] codeLens = new byte[19];

		int blockType = GetBits(2);

		if (blockType == 1) {
			/* fixed Huffman codes */
			int i;
			for (i = 0; i < 144; i++)
				m_BitLens[i] = 8;

			for (; i < 256; i++)
				m_BitLens[i] = 9;

			for (; i < 280; i++)
				m_BitLens[i] = 7;

			for (; i < 288; i++)
				m_BitLens[i] = 8;

			for (i = 0; i < 32; i++)
				m_DistBits[i] = 5;

			boolean fRet = MakeTables(288, m_BitLens, m_LitTable, m_LitTree);

			fRet = fRet || MakeTables(32, m_DistBits, m_DistTable, m_DistTree);
			return (fRet);

		} else if (blockType == 3) {
			m_InfErr = 6;
			return (true);
		}
		/* dynamic Huffman codes */
		int nLit = GetBits(5) + 257;

		int nDist = GetBits(5) + 1;

		for (int n = 0; n < 19; n++)
			codeLens[n] = 0;

		/* Process the code lengths table */
		int nCode = GetBits(4) + 3;

		for (int n = 0; n <= nCode; n++)
			codeLens[ReadBlockHdr_TableBitOrder[n]] = (byte) (GetBits(3) & 0xff);

		if (MakeTables(19, codeLens, m_BitLenTable, null)) {
			return (true);
		}

		int pos = 0;
		int total = nLit + nDist;
		while (pos < total) {
			int sym = (int) m_BitLenTable[(int) m_LookAhead & 255];
			WasteBits(codeLens[sym]);
			int repeat;
			switch (sym) {
			case 16:
				/* there must be a previous length to repeat */
				if (pos == 0) {
					m_InfErr = 5;
					return (true);
				}
				repeat = 3 + GetBits(2);
				sym = m_BitLens[pos - 1];
				break;

			case 17:
				repeat = 3 + GetBits(3);
				sym = 0;
				break;

			case 18:
				repeat = 11 + GetBits(7);
				sym = 0;
				break;

			default:
				repeat = 1;
				break;
			}

			if (pos + repeat > total) {
				m_InfErr = 5;
				return (true);
			}
			do
				m_BitLens[pos++] = (byte) (sym & 0xff);
			while (--repeat != 0);
		}

		/* Now fix up the dist and lit tables: */
		System.arraycopy(m_BitLens, nLit, m_DistBits, 0, nDist);

		boolean fRet = MakeTables(nLit, m_BitLens, m_LitTable, m_LitTree);
		fRet = fRet || MakeTables(nDist, m_DistBits, m_DistTable, m_DistTree);
		return (fRet);
	}

	/**
	 * Builds the lookup table and the tree for codes longer than 8 bits.
	 * 
	 * @param nLits
	 * @param pLengths
	 * @param pLookup
	 * @param Tree
	 * @return true on error, else false
	 */
	private boolean MakeTables(int nLits, byte[] pLengths, short[] pLookup, short[] Tree) {
		short counts[] = new short[17];
		short nextcode[] = new short[18];
		int k;
		int code;
		int iTree;

		for (int i = 0; i <= 16; i++)
			counts[i] = 0;

		for (int nrc = 0; nrc < nLits; nrc++)
			counts[(int) pLengths[nrc]]++;

		/* the lengths must not ask for more codes than there are */
		int left = 1;
		for (int bits = 1; bits <= 15; bits++) {
			left = (left << 1) - counts[bits];
			if (left < 0) {
				m_InfErr = 5;
				return (true) /*ERROR*/;
			}
		}

		nextcode[1] = 0;
		for (int bits = 1; bits <= 15; bits++) {
			nextcode[bits + 1] = (short) ((nextcode[bits] + counts[bits]) << 1);
		}

		/* an incomplete code is only allowed with a single code */
		if (nextcode[16] != 0) {
			k = 0;
			for (int i = 1; i < 16; i++) {
				k += counts[i];
				if (k > 1) {
					m_InfErr = 5;
					return (true) /*ERROR*/;
				}
			}
		}
		for (int i = 0; i < nLits; i++) {
			if (pLengths[i] != 0) {
				m_CodeTable[i] = (short) nextcode[(int) pLengths[i]]++;

			} else
				m_CodeTable[i] = 0;
		}

		/* reverse the bits of each code */
		for (int nrc = 0; nrc < nLits; nrc++) {
			code = (int) m_CodeTable[nrc];
			k = (int) pLengths[nrc];
			if (k > 1) {
				int revc = 0;
				int mask = 1 << ((int) pLengths[nrc] - 1);
				do {
					revc = revc >>> 1 | (code & mask);
					code <<= 1;
				} while (--k > 0);
				m_CodeTable[nrc] = (short) (revc & 0xffff);
			}
		}
		for (int ij = 0; ij < 256; ij++) {
			pLookup[ij] = 0;
		}

		/* codes of up to 8 bits fill pLookup directly; longer ones continue
		   from a negative (complemented) pLookup entry into pairs of nodes in Tree */
		int i = 0; /* next free node pair in Tree */
		for (int nl = nLits - 1; nl >= 0; nl--) {
			if (pLengths[nl] == 0) {
				continue;
			}

			if (pLengths[nl] > 8) {
				code = (int) m_CodeTable[nl];
				short[] pNode = pLookup;
				iTree = code & 255;
				int j = 256; /* next code bit to test */
				k = 8; /* bits used so far */
				for (;;) {
					if (pNode[iTree] == 0) /* allocate a pair of nodes */
					{
						Tree[i + 1] = 0;
						Tree[i] = 0;
						pNode[iTree] = (short) (~i & 0xffff);
						i += 2;
					}
					if ((code & j) != 0) {
						iTree = ~pNode[iTree] + 1;
					} else {
						iTree = ~pNode[iTree];
					}
					j <<= 1;
					k++;
					if (k >= pLengths[nl])
						break;
					pNode = Tree;
				}
				Tree[iTree] = (short) (nl & 0xffff);
				continue;
			}
			/* fill every lookup entry whose low bits match the code */
			k = 1 << pLengths[nl];
			code = (int) m_CodeTable[nl];
			do {
				pLookup[code] = (short) (nl & 0xffff);
				code += k;
			} while (code < 256);
		}
		return (false) /*NOERROR*/;
	}

	/*****************************************************************************

	DECODE AND FILL SLIDING STRING

	*****************************************************************************/

	private void DecodeLoopR() throws IOException {
		if (m_CurrentState == 8)
			m_CurrentState = 0;
		else if (m_CurrentState == 16) {
			/* finish the match copy that was interrupted by a full window */
			m_CurrentState = 0;
			int reg_a = m_DecodeLoop_Ptr; // copy from
			int reg_b = m_DecodeLoop_OutPtr; // copy to
			int reg_c = m_DecodeLoop_Ch; // bytes left
			if (reg_c != 0) {
				do {
					m_OutBuf[reg_b++] = m_OutBuf[reg_a++];
					if (reg_b >= 65536) {
						if (!ReadBuf(true)) {
							m_CurrentState = 16;
							m_DecodeLoop_OutPtr = 0;
							if (reg_a >= 65536)
								m_DecodeLoop_Ptr = 0;
							else
								m_DecodeLoop_Ptr = reg_a;
							m_DecodeLoop_Ch = reg_c - 1;
							return;
						}
						reg_b = 0;
					}
					if (reg_a >= 65536) /* wrap to buffer start */
						reg_a = 0;
				} while (--reg_c != 0);
			}
			m_OutPtr = reg_b;
		}
		for (;;) {
			int len = DecodeLitR();
			if (m_CurrentState != 0) {
				return;
			}
			if (len < 256) /* a literal byte */ {
				m_OutBuf[m_OutPtr++] = (byte) len;
				if (m_OutPtr >= 65536) {
					m_OutPtr = 0;
					if (!ReadBuf(true)) {
						m_CurrentState = 8;
						return;
					}
				}
			} else if (len == 256) /* end of block */{
				return;
			} else /* a match somewhere before the current position */ {
				int reg_c = len - 254; /* match length */
				int reg_b = DecodeDist(); /* distance - 1 */
				int reg_a = m_OutPtr;
				reg_a -= reg_b + 1;
				if (reg_a < 0)
					reg_a += 65536;
				int reg_e = 65536 - reg_c;
				if ((m_OutPtr < reg_e) && (reg_a < reg_e)) {
					/* neither source nor destination reaches the end of the window */
					do {
						m_OutBuf[m_OutPtr] = m_OutBuf[reg_a];
						m_OutPtr++;
						reg_a++;
						reg_c--;
					} while (reg_c != 0);
				} else {
					int outPtr = m_OutPtr;
					do {
						int reg_b2 = outPtr;
						int reg_c2 = reg_a;
						m_OutBuf[reg_b2++] = m_OutBuf[reg_c2++];
						if (reg_b2 >= 65536) {
							if (!ReadBuf(true)) {
								/* caller's buffer is full, resume the copy later */
								m_CurrentState = 16;
								m_DecodeLoop_OutPtr = 0;
								if (reg_c2 >= 65536)
									m_DecodeLoop_Ptr = 0;
								else
									m_DecodeLoop_Ptr = reg_c2;
								m_DecodeLoop_Ch = reg_c - 1;
								return;
							}
							outPtr = 0;
						} else
							outPtr = reg_b2;
						if (reg_c2 >= 65536)
							reg_a = 0;
						else
							reg_a = reg_c2;
					} while (--reg_c != 0);
					m_OutPtr = outPtr;
				}
			}
		}
	}

	/****************************************************************************/

	private int DecodeLitR() throws IOException {
		int val;
		int i;
		int j;
		int k;

		if (m_CurrentState == 4) {
			/* resume after the output window was handed out */
			m_CurrentState = 0;
			val = m_DecodeLit_Val;
			m_OutPtr = 0;
			WasteBits(m_BitPos);
			return val + 257;
		}
		if (m_nEof > 6) {
			/* read too far past the end of the input */
			m_InfErr = 7;
			return 256;
		}
		val = m_LitTable[m_LookAhead & 255];

		if (val >= 0) {
			if (m_BitLens[val] != 0) {
				WasteBits(m_BitLens[val]);
			} else {
				m_InfErr = 7;
				return 256;
			}
		}
		/* code longer than 8 bits: walk down the tree one bit at a time */
		else {
			WasteBits(8);
			i = m_LookAhead & 255;
			j = 0;
			do {
				val = m_LitTree[~val | (i & 1)];
				j++;
				if (j > 8) {
					m_InfErr = 7;
					return 256;
				}
				i >>>= 1;
			} while (val < 0); /* until a leaf is reached */
			WasteBits(j);
		}
		if (val == 285) {
			if (m_f204Ver) {
				val = 512;
			} else {
				/* 16-bit length follows */
				val = m_LookAhead & 255;
				WasteBits(8);
				val |= (m_LookAhead & 255) << 8;
				WasteBits(8);
				if (val == 0) {
					if (!ReadBuf(false)) {
						m_CurrentState = 4;
						m_DecodeLit_Val = val;
						return 0;
					}
					m_OutPtr = 0;
					WasteBits(m_BitPos);
				}
				val = val + 257;
			}
		} else if (val >= 265) {
			/* length code with extra bits */
			val -= 257;
			j = (val >> 2) - 1; // number of extra bits
			k = (val & 3) + 4;
			val = (k << j) + (m_LookAhead & s_BitMasks[j - 1]) + 257;
			WasteBits(j);
		}
		return val;
	}

	private int DecodeDist() throws IOException {
		int val = m_DistTable[m_LookAhead & 255];
		if (val >= 0)
			WasteBits(m_DistBits[val]);
		else /* code longer than 8 bits: walk down the tree */
		{
			WasteBits(8);
			int j = 0;
			int i = m_LookAhead & 255;
			do {
				val = m_DistTree[~val | (i & 1)];
				j++;
				i >>>= 1;
			} while (val < 0); /* until a leaf is reached */
			WasteBits(j);
		}
		if (val < 4)
			return val;
		int j = val / 2 - 1; /* number of extra bits */
		int i = (val & 1) + 2;
		if (j <= 8) {
			val = (i << j) + (m_LookAhead & s_BitMasks[j - 1]);
			WasteBits(j);
		} else /* more than 8 extra bits: read them in two parts */
		{
			val = m_LookAhead & 255;
			WasteBits(8);
			val = ((m_LookAhead & s_BitMasks[j - 8 - 1]) << 8) + val;
			WasteBits(j - 8);
			val = (i << j) + val;
		}
		return val;
	}
}
