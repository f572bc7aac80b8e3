package com.ralrizo.viivo.common

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

/** The activity this view's context belongs to. */
fun View.getActivity(): Activity {
    var context = context
    while (context !is Activity) {
        context = (context as ContextWrapper).baseContext
    }
    return context
}
