/*
 * MaterialTextView whose @JvmOverloads constructors give XML inflation its two-argument form, with
 * the style defaulting to the theme's textViewStyle.
 */
package com.ralrizo.smartcrypt

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView
import kotlin.jvm.JvmOverloads

class EmmTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : MaterialTextView(context, attrs, defStyleAttr)
