/*
 * Turns certificate fields into display text and is exposed to Java as CertificateUtil. It gives a
 * subject common name, a distinguished name split into lines, and a comma-separated list of key
 * usage labels.
 */
@file:JvmName("CertificateUtil")

package com.ralrizo.viivo.certificates

import android.content.Context
import com.ralrizo.viivo.R
import java.security.cert.X509Certificate

fun X509Certificate.getCN(): String {
    return com.ralrizo.smartcrypt.archive.CertificateUtil.getCNFromDNString(subjectDN.name)
}

fun formatDN(dn: String): String {
    // For example, "CN=a,O=b" becomes "CN=a" and "O=b" on separate lines, and trailing empty parts
    // are dropped.
    return dn.split(",".toRegex()).dropLastWhile { it.isEmpty() }.joinToString("\n")
}

fun X509Certificate.getKeyUsageString(context: Context): String {
    val labels = context.resources.getStringArray(R.array.x509_key_usage_labels)
    val builder = StringBuilder()
    val usages = keyUsage
    if (usages != null) {
        // Each set bit appends the label at the same index followed by ", ", so the bits true,
        // false, true give labels 0 and 2 joined by a comma.
        for (i in usages.indices) {
            if (usages[i]) {
                builder.append(labels[i])
                builder.append(", ")
            }
        }
    } else {
        return context.getString(R.string.none)
    }
    // With no set bits the builder is empty and none is returned; otherwise the trailing separator
    // is cut off.
    return if (builder.length > 1) {
        builder.substring(0, builder.length - 2)
    } else {
        context.getString(R.string.none)
    }
}
