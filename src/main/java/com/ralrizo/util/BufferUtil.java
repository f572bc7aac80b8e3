/*
 * Reads and writes little-endian integers of 16, 32 and 64 bits at an offset in a byte array, and
 * scans a buffer backwards for the last 4-byte signature. The scan encodes its pattern with
 * save32, so it matches the same byte order that the loads read.
 */
package com.ralrizo.util;

public class BufferUtil {
	/**
	 * Bytes 0xff 0xff give the signed short -1, while load16_int on the same bytes gives 65535.
	 */
	public static short load16(byte[] buf, int offset) {
		int b0 = buf[offset + 0] & 0xff;
		int b1 = buf[offset + 1] & 0xff;
		return (short) (((b1 << 8) | b0) & 0xffff);
	}
	
	public static int load16_int(byte[] buf, int offset) {
		int b0 = buf[offset + 0] & 0xff;
		int b1 = buf[offset + 1] & 0xff;
		return (((b1 << 8) | b0) & 0xffff);
	}
	
	public static void save16(byte[] buf, int offset, int val) {
		buf[offset + 0] = (byte)((val >>> 0) & 0xff);
		buf[offset + 1] = (byte)((val >>> 8) & 0xff);
	}
	
	public static int load32(byte[] buf, int offset) {
		int b0 = buf[offset + 0] & 0xff;
		int b1 = buf[offset + 1] & 0xff;
		int b2 = buf[offset + 2] & 0xff;
		int b3 = buf[offset + 3] & 0xff;
		return ((b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0));
	}
	
	/**
	 * The int built from the four bytes may be negative. Masking it after widening to long gives
	 * the unsigned value, so four 0xff bytes give 4294967295 rather than -1.
	 */
	public static long load32_long(byte[] buf, int offset) {
		int b0 = buf[offset + 0] & 0xff;
		int b1 = buf[offset + 1] & 0xff;
		int b2 = buf[offset + 2] & 0xff;
		int b3 = buf[offset + 3] & 0xff;
		return ((b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0)) & 0xffffffffl;
	}
	
	public static void save32(byte[] buf, int offset, int val) {
		buf[offset + 0] = (byte)((val >>> 0) & 0xff);
		buf[offset + 1] = (byte)((val >>> 8) & 0xff);
		buf[offset + 2] = (byte)((val >>> 16) & 0xff);
		buf[offset + 3] = (byte)((val >>> 24) & 0xff);
	}
	
	public static void save32(byte[] buf, int offset, long val) {
		buf[offset + 0] = (byte)((val >>> 0) & 0xff);
		buf[offset + 1] = (byte)((val >>> 8) & 0xff);
		buf[offset + 2] = (byte)((val >>> 16) & 0xff);
		buf[offset + 3] = (byte)((val >>> 24) & 0xff);
	}
	
	/**
	 * The low word comes from offset and the high word from offset + 4. Both halves are unsigned,
	 * so the low word cannot set any high bits.
	 */
	public static long load64(byte[] buf, int offset) {
		return load32_long(buf, offset) | (load32_long(buf, offset + 4) << 32);
	}
	
	public static void save64(byte[] buf, int offset, long val) {
		buf[offset + 0] = (byte)((val >>> 0) & 0xff);
		buf[offset + 1] = (byte)((val >>> 8) & 0xff);
		buf[offset + 2] = (byte)((val >>> 16) & 0xff);
		buf[offset + 3] = (byte)((val >>> 24) & 0xff);
		buf[offset + 4] = (byte)((val >>> 32) & 0xff);
		buf[offset + 5] = (byte)((val >>> 40) & 0xff);
		buf[offset + 6] = (byte)((val >>> 48) & 0xff);
		buf[offset + 7] = (byte)((val >>> 56) & 0xff);
	}
	
	/**
	 * Returns the start of the last match whose four bytes lie inside buf[0..size), or -1, which
	 * includes the case where size is under 4.
	 */
	public static int findLastSignature32(byte[] buf, int size, int sig) {
		byte[] sig_bytes = new byte[4];
		save32(sig_bytes, 0, sig);

		int off = size - 4;
		while (off >= 0) {
			if (buf[off + 0] == sig_bytes[0] &&
					buf[off + 1] == sig_bytes[1] &&
					buf[off + 2] == sig_bytes[2] &&
					buf[off + 3] == sig_bytes[3])
			{
				return off;
			}
			else if (buf[off + 0] == sig_bytes[1] &&
					buf[off + 1] == sig_bytes[2] &&
					buf[off + 2] == sig_bytes[3])
			{
				// The bytes at off equal the pattern's last three, so a match may start at off -
				// 1. Each weaker partial match below allows a longer step back.
				off--;
			}
			else if (buf[off + 0] == sig_bytes[2] && buf[off + 1] == sig_bytes[3])
			{
				off -= 2;
			}
			else if (buf[off + 0] == sig_bytes[3])
			{
				off -= 3;
			}
			else
			{
				// definitely not a match, can skip 4
				off -= 4;
			}
		}
		return -1;
	}
}
