package com.ralrizo.util;

import java.io.File;

public class FileNameUtil {

	/**
	 * Increments the last number found in a file name immediately before the extension.
	 *
	 * @param name file name
	 * @return the same file name with an incremented number
	 */
	public static String incrementName(String name) {
		// An empty name throws ArrayIndexOutOfBoundsException when cname[search_pos] is read with
		// search_pos -1.
		char[] cname = name.toCharArray();
		// Start walking the name from the end
		int i = cname.length - 1;
		// Start with no extension character
		int dot_pos = -1;
		// Stops at the last separator so a dot in a directory is never taken as the extension;
		// index 0 is never checked, so ".txt" becomes ".txt(1)".
		while (i > 0 && cname[i] != '/' && cname[i] != File.separatorChar) {
			// Look for the extension when walking back.  Only search for one extension, multiple extensions will be safely handled.
			if (cname[i] == '.' && dot_pos == -1) {
				// Only the last dot counts: "a.tar.gz" becomes "a.tar(1).gz".
				dot_pos = i;
			}
			i--;
		}
		// The search position will be before the last '.' or at the end of the filename
		int search_pos = dot_pos == -1 ? cname.length - 1 : dot_pos - 1;

		int num = 0;
		// Look for a number enclosed in parentheses or assume a starting copy number of zero
		int prefix_len = search_pos + 1;
		if (cname[search_pos] == ')') {
			while (cname[--search_pos] >= '0' && cname[search_pos] <= '9') {
			}

			// Only an exact "(digits)" is replaced: "report(3).pdf" becomes "report(4).pdf", while
			// "a(b).pdf" becomes "a(b)(1).pdf".
			if (cname[search_pos] == '(') {
				// Drop the old "(n)" from the kept part of the name
				prefix_len = search_pos;
				int num_pos = search_pos + 1;

				while (cname[num_pos] >= '0' && cname[num_pos] <= '9') {
					num *= 10;
					num += (cname[num_pos] - '0');
					num_pos++;
				}
			}
		}
		// increment the found or assumed number
		num++;

		StringBuilder new_name = new StringBuilder();
		new_name.append(cname, 0, prefix_len);
		new_name.append('(').append(Integer.toString(num)).append(')');

		// If we found an extension then re-add it after the number
		if (dot_pos != -1) {
			new_name.append(cname, dot_pos, cname.length - dot_pos);
		}
		return new_name.toString();
	}
}
