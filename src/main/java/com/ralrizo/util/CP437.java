package com.ralrizo.util;

/**
 * IBM code page 437, the default character set of ZIP entry names. Bytes below 0x80 are ASCII.
 */
public class CP437 {
	/** The characters of bytes 0x80 to 0xFF. */
	private static final String HIGH =
		"\u00C7\u00FC\u00E9\u00E2\u00E4\u00E0\u00E5\u00E7\u00EA\u00EB\u00E8\u00EF\u00EE\u00EC\u00C4\u00C5" +
		"\u00C9\u00E6\u00C6\u00F4\u00F6\u00F2\u00FB\u00F9\u00FF\u00D6\u00DC\u00A2\u00A3\u00A5\u20A7\u0192" +
		"\u00E1\u00ED\u00F3\u00FA\u00F1\u00D1\u00AA\u00BA\u00BF\u2310\u00AC\u00BD\u00BC\u00A1\u00AB\u00BB" +
		"\u2591\u2592\u2593\u2502\u2524\u2561\u2562\u2556\u2555\u2563\u2551\u2557\u255D\u255C\u255B\u2510" +
		"\u2514\u2534\u252C\u251C\u2500\u253C\u255E\u255F\u255A\u2554\u2569\u2566\u2560\u2550\u256C\u2567" +
		"\u2568\u2564\u2565\u2559\u2558\u2552\u2553\u256B\u256A\u2518\u250C\u2588\u2584\u258C\u2590\u2580" +
		"\u03B1\u00DF\u0393\u03C0\u03A3\u03C3\u00B5\u03C4\u03A6\u0398\u03A9\u03B4\u221E\u03C6\u03B5\u2229" +
		"\u2261\u00B1\u2265\u2264\u2320\u2321\u00F7\u2248\u00B0\u2219\u00B7\u221A\u207F\u00B2\u25A0\u00A0";

	/**
	 * Decodes bytes to a string.
	 */
	public static String decode(byte[] buf, int offset, int length) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			int b = buf[offset + i] & 0xff;
			chars[i] = (b < 0x80) ? (char) b : HIGH.charAt(b - 0x80);
		}
		return new String(chars);
	}

	/**
	 * Encodes a string; a character with no code in the page becomes '?'.
	 */
	public static byte[] encode(String text) {
		byte[] buf = new byte[text.length()];
		for (int i = 0; i < buf.length; i++) {
			char c = text.charAt(i);
			if (c < 0x80) {
				buf[i] = (byte) c;
			} else {
				int idx = HIGH.indexOf(c);
				buf[i] = (byte) ((idx >= 0) ? idx + 0x80 : '?');
			}
		}
		return buf;
	}
}
