/*
 * Routes each listed Activity callback through a protected open hook with the same name plus Emm.
 * Each hook's default calls the framework super, so subclasses override the hook instead of the
 * callback.
 */
package com.ralrizo.smartcrypt

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The super-call lint is suppressed because each override reaches super only through its hook. A
 * subclass hook that drops its super call therefore skips the framework call too.
 */
@SuppressLint("MissingSuperCall")
/* ktlint-disable no-empty-first-line-in-class-body */
abstract class EmmActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) = onCreateEmm(savedInstanceState)

    protected open fun onCreateEmm(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState)

    override fun onResume() = onResumeEmm()

    protected open fun onResumeEmm() = super.onResume()

    override fun onSaveInstanceState(outState: Bundle) = onSaveInstanceStateEmm(outState)

    protected open fun onSaveInstanceStateEmm(outState: Bundle) = super.onSaveInstanceState(outState)

    override fun onDestroy() = onDestroyEmm()

    protected open fun onDestroyEmm() = super.onDestroy()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        onActivityResultEmm(requestCode, resultCode, data)

    protected open fun onActivityResultEmm(requestCode: Int, resultCode: Int, data: Intent?) =
        super.onActivityResult(requestCode, resultCode, data)
}
