package com.ralrizo.dcl;

/*
 * Working data of one explode run: input buffer, bit reader, decode tables and the output window
 * (4096 bytes of history, then up to 4096 new bytes and the longest repeat, 516 bytes).
 */
class ExpData {
	int mode;
	int extDistBits;
	int extDistMask;
	int lookAhead;
	int lookBits;

	int inPtr;
	int inBufCnt;
	final byte[] inBuf = new byte[2048];

	int outPtr;
	final byte[] outBuf = new byte[0x2204];

	final byte[] distDecode = new byte[256];
	final byte[] lenBits = new byte[16];
	final byte[] lenDecode = new byte[256];
	final byte[] exLenBits = new byte[16];
	final char[] lenBase = new char[16];
	final byte[] distBits = new byte[64];

	final byte[] chBits = new byte[256];
	final byte[] chLow = new byte[256];
	final byte[] chMid1 = new byte[256];
	final byte[] chMid2 = new byte[128];
	final byte[] chHi = new byte[256];
}
