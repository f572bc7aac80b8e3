/*
 * Binds one stored certificate entry to a row, showing its name and email text, with a warning
 * icon only when untrusted.
 */
package com.ralrizo.viivo.certificates

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ralrizo.viivo.R

class PrivateKeyView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Views are looked up by id on every call, so the inflated layout must contain all three ids.
     */
    fun setModel(model: ZipCertificateViewModel) {
        findViewById<TextView>(R.id.certificateName).text = model.name
        findViewById<TextView>(R.id.certificateEmail).text = model.email
        findViewById<ImageView>(R.id.trustIcon).visibility = when (model.isTrusted) {
            true -> View.GONE
            false -> View.VISIBLE
        }
    }
}
