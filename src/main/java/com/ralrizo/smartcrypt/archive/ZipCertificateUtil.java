/*
 * Treats a certificate as trusted only when none of three specific bits in its trust flags is set.
 */
package com.ralrizo.smartcrypt.archive;

import com.ralrizo.archive.zip.ZipCertificate;

public final class ZipCertificateUtil {

	public static boolean isTrusted(final ZipCertificate certificate) {
		final int trust = certificate.getTrust();
		return (trust & 0x20) == 0 &&
		       (trust & 1) == 0 &&
		       (trust & 0x10000000) == 0;
	}
}
