/*
 * Holds extension helpers that show or hide the soft keyboard for a view, and stop an activity's
 * window from showing it.
 */
package com.ralrizo.viivo.mediators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

object KeyboardHelper {
    fun View.hideKeyboard() {
        val manager = (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        manager.hideSoftInputFromWindow(windowToken, 0)
    }

    fun View.showKeyboard() {
        // The view takes focus first so that it is the target of the requested input.
        requestFocus()
        val manager = (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS)
        manager.showSoftInput(this, InputMethodManager.SHOW_FORCED)
    }

    fun Activity.disableKeyboard() {
        // The window keeps the keyboard hidden even when it gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }
}
