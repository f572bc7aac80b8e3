/*
 * Fills a certificate-detail layout. onFinishInflate sets the toolbar title, and update writes key
 * usages, trust, issuer and subject names, serial number, validity dates and common name into
 * their text views.
 */
package com.ralrizo.viivo.certificates

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.ralrizo.viivo.R
import com.ralrizo.viivo.common.format
import java.security.cert.X509Certificate

class CertificateInfoView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<MaterialToolbar>(R.id.toolbar).setTitle(R.string.title_certificate_info)
    }

    fun update(certificate: X509Certificate, isTrusted: Boolean) {
        findViewById<TextView>(R.id.keyUsage).text = certificate.getKeyUsageString(context)
        findViewById<TextView>(R.id.certTrusted).setText(if (isTrusted) R.string.yes else R.string.no)
        // formatDN puts each comma-separated part of the distinguished name on its own line.
        findViewById<TextView>(R.id.issuesDetails).text = formatDN(certificate.issuerDN.name)
        // The serial number is shown in hexadecimal, so a serial of 255 displays as ff.
        findViewById<TextView>(R.id.serialNumber).text = certificate.serialNumber.toString(16)
        findViewById<TextView>(R.id.certificateDetails).text = formatDN(certificate.subjectDN.name)
        findViewById<TextView>(R.id.certValidUntil).text = certificate.notAfter.format()
        findViewById<TextView>(R.id.certValidFrom).text = certificate.notBefore.format()
        // getCN takes the common name from the subject, not from the issuer.
        findViewById<TextView>(R.id.certIssuedTo).text = certificate.getCN()
    }
}
