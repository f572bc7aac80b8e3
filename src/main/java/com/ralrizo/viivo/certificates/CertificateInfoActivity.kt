/*
 * Shows the details of one X.509 certificate. newIntent packs the certificate and its trust flag
 * as extras, and onCreateEmm inflates the layout and hands both to CertificateInfoView.
 */
package com.ralrizo.viivo.certificates

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppActivity
import java.security.cert.X509Certificate

class CertificateInfoActivity : AppActivity() {

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        super.onCreateEmm(savedInstanceState)

        setContentView(R.layout.activity_certificate_info)

        val view = findViewById<CertificateInfoView>(com.ralrizo.smartcrypt.R.id.content)
        // The certificate extra must be present, as newIntent supplies it, and a missing trust
        // flag reads as false.
        val certificate = intent.getSerializableExtra(ARG_CERTIFICATE) as X509Certificate
        val isTrusted = intent.getBooleanExtra(ARG_IS_TRUSTED, false)
        view.update(certificate, isTrusted)
    }

    companion object {
        private const val ARG_CERTIFICATE = "certificate"
        private const val ARG_IS_TRUSTED = "is_trusted"
        /**
         * Builds an explicit intent whose component uses the package name com.ralrizo.smartcrypt
         * with this class's name.
         */
        fun newIntent(certificate: X509Certificate, isTrusted: Boolean): Intent =
            Intent()
                .setComponent(ComponentName("com.ralrizo.smartcrypt", CertificateInfoActivity::class.java.name))
                .putExtra(ARG_CERTIFICATE, certificate)
                .putExtra(ARG_IS_TRUSTED, isTrusted)
    }
}
