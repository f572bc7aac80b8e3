package com.ralrizo.dcl;

import java.io.IOException;
import java.io.InputStream;

public class ExplodeInputStream extends InputStream {
	private static final int MIN_IN_BUF        = 2048;
    private static final int WRK_BUF_SIZE      = (4096);
	private static final int OUT_BUF_SIZE      = (8192);
	private static final int END_OF_STREAM     = 0x305;
	private static final int ERROR_IN_COMPRESS = 0x306;

    /*
      In ascii mode literals are decoded through the chLow table; codes
      longer than 8 bits continue in the chMid1, chMid2 or chHi tables.
    */

    
    private InputStream in;
	
	protected int state = 0;
	private ExpData exp;
	private int flushOffset; // used while flushing
	private int flushTotal;  // used while flushing
	
	public ExplodeInputStream(InputStream in) {
    this.in = in;
	}
	
	
	public int available() throws IOException {
		int available = 1;
		
		if (state == FLUSH_PARTIAL || state == FLUSH_ALL) {
			int total = flushTotal-flushOffset;
			available = Math.max(1, total);
		}
		else if (state == END) {
			available = 0;
		}
		
		return available;
	    
	}


    public int read() throws IOException {
		byte[] b = new byte[1];
		
		int read = read(b, 0, 1);
		if (read <= 0) return read;
		
		return b[0] & 0xff;
	}

	
	private static final int STATE_SETUP            = 0;
	private static final int STATE_EXPAND           = 1;
	private static final int FLUSH_PARTIAL          = 2;
	private static final int FLUSH_ALL              = 3;
	private static final int END                    = 4;
    
	/*
     * Read more bytes from this IO stream
     */	  
	public int read(byte [] buf, int off, int len) throws IOException {
		int total = 0;
		
		while (len > 0 && state != END) {
			int read;
			
			switch (state) {
			case STATE_SETUP:
				expandStart();
				break;
			case STATE_EXPAND:
				expand();
				break;	
			case FLUSH_PARTIAL:
				// fill next buffer with decompressed data
				read = Math.min(len, flushTotal-flushOffset);
				if (read > 0) {
				    System.arraycopy(exp.outBuf, WRK_BUF_SIZE+flushOffset, buf, off, read);
					off += read;
					len -= read;
					total += read;
					flushOffset += read;
				}
				if (flushOffset == flushTotal) {
					System.arraycopy(exp.outBuf,       WRK_BUF_SIZE,
							         exp.outBuf, 0,    exp.outPtr - WRK_BUF_SIZE);
					exp.outPtr -= WRK_BUF_SIZE;
					flushOffset = 0;
					flushTotal  = 0;
					state       = STATE_EXPAND;
				}
				break;
			case FLUSH_ALL: 
				// fill next buffer with decompressed data
				read = Math.min(len, flushTotal-flushOffset);
				if (read == 0) {
					state = END;
					break;
				}
				System.arraycopy(exp.outBuf, WRK_BUF_SIZE+flushOffset, buf, off, read);
				off += read;
				len -= read;
				total += read;
				flushOffset += read;
				break;
			}
			
	    }  // while (len > 0)
		
		return total == 0 ? -1 : total;
	}
     
    public void close() throws IOException {
		in.close();
	}

    /*
     * read the stream header and build the decode tables
     */

    private void expandStart() throws IOException {
		exp = new ExpData();
		
		exp.inPtr    = MIN_IN_BUF;
	
		exp.inBufCnt = in.read(exp.inBuf);
		if (exp.inBufCnt <= 4) {
			throw new IOException("Bad compression data");
		}
	
		exp.mode        = exp.inBuf[0] & 0xff;
		exp.extDistBits = exp.inBuf[1] & 0xff;
		exp.lookAhead   = exp.inBuf[2] & 0xff;
		exp.lookBits    = 0;
		exp.inPtr       = 3;
	
		if (exp.extDistBits < 4 || exp.extDistBits > 6) {
			throw new IOException("Invalid dictionary size: " +
					exp.extDistBits*2*64);
		}
		exp.extDistMask = 0xffff >> (16 - exp.extDistBits);
	
		switch (exp.mode) {
		case 0: 
			break;
		case 1: 
			/*
             * if we are in ascii mode, then create the codes thing
             */
			System.arraycopy(Codes.chBitsAsc, 0, exp.chBits, 0, Codes.chBitsAsc.length);
			genAscTabs();
			break;
		default:
	        throw new IOException("Invalid mode: " + exp.mode);
        }
	
		// set the length stuff down
		
		System.arraycopy(Codes.lenBits,   0, exp.lenBits,   0, Codes.lenBits  .length);
		genDecodeTabs(16, exp.lenBits,   Codes.lenCode,   exp.lenDecode);		
		System.arraycopy(Codes.exLenBits, 0, exp.exLenBits, 0, Codes.exLenBits.length);
		System.arraycopy(Codes.lenBase,   0, exp.lenBase,   0, Codes.lenBase  .length);
		
		System.arraycopy(Codes.distBits,  0, exp.distBits,  0, Codes .distBits.length);
		genDecodeTabs(64, exp.distBits, Codes.distCode,  exp.distDecode);
		
		exp.outPtr = WRK_BUF_SIZE;
		state      = STATE_EXPAND;
	}


    /*
     * expand the input stream into the output buffer
     */
    private void expand() throws IOException {
		int value = 0;
		
		while (true) {
			value = decodeLit();
			if (value >= END_OF_STREAM) {
				break;
			}
			if (value < 0x100) {
				// simply output the byte
				exp.outBuf[exp.outPtr++] = (byte)value;
			} else {
				// this is for matching a sliding dictionary window
				char dist   =         0;
				int  offset = value - 0xfe;
				
				dist =    decodeDist((char) offset);
				if (dist == 0) {
					value = ERROR_IN_COMPRESS;
					break;
				}
				do {
					exp.outBuf[exp.outPtr] = exp.outBuf[exp.outPtr - dist];
					exp.outPtr++;
				} while (--offset != 0);
			}
			
			if (exp.outPtr >= OUT_BUF_SIZE) {
				state      = FLUSH_PARTIAL;
				flushOffset = 0;
				flushTotal  = WRK_BUF_SIZE;
				break;
			}
		}
		
		if (value >= END_OF_STREAM) {
			// if there's stuff at the end, output that too.
			state       = FLUSH_ALL;
			flushOffset = 0;
			flushTotal  = exp.outPtr - WRK_BUF_SIZE;
		}
	}


    /*
     * decode the next literal or length code from the stream
     */
    private char decodeLit() throws IOException  {
		
		int value, miniVal;
		
		if ((exp.lookAhead & 0x1) != 0) {
			if (wasteBits(1)) return ERROR_IN_COMPRESS;
	
			miniVal = exp.lenDecode[exp.lookAhead & 0xff];
			if (wasteBits(exp.lenBits  [miniVal])) return ERROR_IN_COMPRESS;
			if (exp.exLenBits[miniVal] != 0) {     //handle possible extra bits
				int extra = (char)(exp.lookAhead & ((1 << exp.exLenBits[miniVal]) - 1));
				if (wasteBits(exp.exLenBits[miniVal]) &&
						((miniVal + extra) != 0x10e)) 
					return ERROR_IN_COMPRESS;
				miniVal  = (char)(exp.lenBase[miniVal] + extra);
			}
			value = miniVal + 0x100;
		} else {
			if (wasteBits(1)) return ERROR_IN_COMPRESS;
			
			if (exp.mode == 0) {
				/*
                 * if not ascii, just read the next 8 bits
                 */
				value = exp.lookAhead & 0xff;
				if (wasteBits(8)) return ERROR_IN_COMPRESS;
			} else {
				/* if in ascii, read the ascii code */
				if((exp.lookAhead & 0xff) ==0) {
					if(wasteBits(8)) {
						return(ERROR_IN_COMPRESS);
					}
					
					value = exp.chHi[exp.lookAhead & 0xff] & 0xff;
				} else {
					value = exp.chLow[exp.lookAhead & 0xff] & 0xff;
					if (value == 0xff) {
						if((exp.lookAhead &0x3f) !=0) {
							if (wasteBits(4)) return ERROR_IN_COMPRESS;
							value = exp.chMid1[exp.lookAhead & 0xff] &0xff;
						} else {
							if(wasteBits(6)) {
								return(ERROR_IN_COMPRESS);
							}
							
							value = exp.chMid2[exp.lookAhead & 0x7f];
							value &= 0xff;
						}
					}
				}
				
				if (wasteBits(exp.chBits[value])) return ERROR_IN_COMPRESS;
			}
		}
		
		return (char)value;
	}

    // decodes an offset symbol out of the dist decode table
    private char decodeDist(char offset)  throws IOException {
    
		int dist;

		dist = exp.distDecode[exp.lookAhead & 0xff];
		if (wasteBits(exp.distBits[dist])) return 0;

		if (offset == 2) {
			dist = (dist << 2) | (exp.lookAhead & 0x3);
			if (wasteBits(2)) return 0;
		} else {
			char distLow = (char) (exp.lookAhead & exp.extDistMask);
			dist = (dist << exp.extDistBits) | distLow;
			if (wasteBits(exp.extDistBits)) return 0;
		}

		return (char)(dist + 1);
	}

    private boolean wasteBits(int bits) throws IOException {
	
		if(bits <= exp.lookBits) {
			// we don't need to do any book keeping.
			exp.lookAhead >>= bits;
			exp.lookBits -= bits;
		} else {
			int i = bits - exp.lookBits;
			
			exp.lookAhead >>= exp.lookBits;
			if (exp.inPtr == exp.inBufCnt) {
				exp.inPtr    =  MIN_IN_BUF;
				exp.inBufCnt = in.read(exp.inBuf);
				if (exp.inBufCnt == -1) return true;
				exp.inPtr   = 0;
			}
			exp.lookAhead |= (exp.inBuf[exp.inPtr] & 0xff) << 8;
			exp.inPtr++;
			exp.lookAhead >>= i;
			exp.lookBits = 8 - i;
		}
	
		return false;
    }

    /*
     * generate a table that maps the next 8 bits of input to a code index
     */
    private void genDecodeTabs(int count, byte[] chBits, char[] chCode, byte[] decodeTab) {
		int  curLine;
		char repeatCnt;

		for(curLine = (count - 1); curLine >= 0; curLine--) {
			repeatCnt = (char) (1 << (chBits[curLine] & 0xff));
			for(int i = chCode[curLine] & 0xff; i < 256; i += (int) repeatCnt) {
				decodeTab[i] = (byte)curLine;
			}
		}
	}

    /*
     * generate the ascii lookup tables chLow, chMid1, chMid2 and chHi
     */
    private void genAscTabs() {
		
		for(int line = 255; line >= 0; line--) {
			if (exp.chBits[line] <= 8) {
				int count = 1 << exp.chBits[line];
				for (int i = Codes.chCodeAsc[line]; i < 256; i += count) {
					exp.chLow[i] = (byte)line;
				}
			} else {
				if((Codes.chCodeAsc[line]& 0xff) !=0) {
					// chLow marks the code as continued in another table
					exp.chLow[Codes.chCodeAsc[line]& 0xff] = (byte) 255;
					if((Codes.chCodeAsc[line] &0x3f) !=0) {
						// the rest of the code is looked up in chMid1
						exp.chBits[line] -= 4;
						int count = 1 << exp.chBits[line];
						for (int i = Codes.chCodeAsc[line] >> 4; i < 256; i += count) {
							exp.chMid1[i] = (byte)line;
						}
					} else {
						exp.chBits[line] -= 6;
						int count = 1 << exp.chBits[line];
						for (int i = Codes.chCodeAsc[line] >> 6; i < 128; i += count) {
							exp.chMid2[i] = (byte) line;
						}
					}
				} else {
					exp.chBits[line] -= 8;
					int count = 1 << exp.chBits[line];
					for (int i = Codes.chCodeAsc[line] >> 8; i < 256; i += count) {
						exp.chHi[i] = (byte)line;
					}
				}
			}
		}
	}

}
