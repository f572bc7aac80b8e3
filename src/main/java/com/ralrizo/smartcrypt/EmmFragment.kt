/*
 * Routes each listed Fragment callback through a protected open hook with the same name plus Emm.
 * Each hook's default calls the Fragment super, so subclasses override only the hooks they need
 * and keep the framework behaviour by calling super on the hook. Overriding the callback directly
 * would bypass the hook.
 */
package com.ralrizo.smartcrypt

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * The super-call lint is suppressed because each override reaches super only through its hook. A
 * subclass hook that omits its own super call also skips the framework call.
 */
@SuppressLint("MissingSuperCall")
/* ktlint-disable no-empty-first-line-in-class-body */
abstract class EmmFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) = onCreateEmm(savedInstanceState)

    protected open fun onCreateEmm(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = onCreateViewEmm(inflater, container, savedInstanceState)

    /**
     * The default delegates to Fragment, which returns null here because this base is built
     * without a layout id, so a fragment showing UI must override this hook.
     */
    protected open fun onCreateViewEmm(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = super.onCreateView(inflater, container, savedInstanceState)

    override fun onStart() = onStartEmm()

    protected open fun onStartEmm() = super.onStart()

    override fun onResume() = onResumeEmm()

    protected open fun onResumeEmm() = super.onResume()

    override fun onSaveInstanceState(outState: Bundle) = onSaveInstanceStateEmm(outState)

    protected open fun onSaveInstanceStateEmm(outState: Bundle) = super.onSaveInstanceState(outState)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) = onCreateOptionsMenuEmm(menu, inflater)

    protected open fun onCreateOptionsMenuEmm(menu: Menu, inflater: MenuInflater) =
        super.onCreateOptionsMenu(menu, inflater)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        onActivityResultEmm(requestCode, resultCode, data)

    protected open fun onActivityResultEmm(requestCode: Int, resultCode: Int, data: Intent?) =
        super.onActivityResult(requestCode, resultCode, data)
}
