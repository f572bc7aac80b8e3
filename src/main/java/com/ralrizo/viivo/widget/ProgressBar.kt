package com.ralrizo.viivo.widget

import android.content.Context
import android.util.AttributeSet

/** The app's progress indicator. */
class ProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : android.widget.ProgressBar(context, attrs)
