/*
 * Hosts the home screen. One container holds either the notification list or the smartkey list,
 * switched by callbacks from NavigationFragment. The toolbar title follows whichever of the two
 * fragments just created its view, matched by the tags used when replacing. On a fresh start that
 * is not frame-only, it tries to resolve a Firebase Dynamic Link and, if one is found, stores the
 * link as the intent's data. Smartkey creation and access editing are passed on to
 * SmartkeyEditorActivity.
 */
package com.ralrizo.viivo

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.fragment.app.replace

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.ralrizo.metaclient.Asset
import com.ralrizo.viivo.app.AppActivity
import com.ralrizo.viivo.contacts.SmartkeyEditorActivity
import com.ralrizo.viivo.encryption.AssetAdapter
import com.ralrizo.viivo.encryption.SmartkeyListFragment
import com.ralrizo.viivo.notification.NotificationListFragment

import timber.log.Timber

class MainActivity : AppActivity(), NavigationFragment.Listener, SmartkeyListFragment.Listener, AssetAdapter.AssetClickListener {

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        // The theme is set before the super call and setContentView, so views inflated from the
        // layout use it.
        setTheme(R.style.AppTheme)

        super.onCreateEmm(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The toolbar id comes from the com.ralrizo.smartcrypt R class, not this package's R.
        setSupportActionBar(findViewById<Toolbar>(com.ralrizo.smartcrypt.R.id.toolbar))
        // The tags checked here must be the same strings passed to replace() in the navigation
        // methods, or the title is not updated. The false flag limits the callback to fragments
        // directly in supportFragmentManager, not their child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object: FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                when (f.tag){
                    "NotificationListFragment" -> setTitle(R.string.title_notifications)
                    "SmartkeyListFragment" -> setTitle(R.string.title_assets)
                }
            }
        }, false)

        // Runs only on first creation, so a recreated activity does not look up the link again.
        // Intents from newTestIntent skip it entirely.
        if (!intent.getBooleanExtra(ARG_FRAME_ONLY, false) && savedInstanceState == null) {
            FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .also { task ->
                    task.addOnSuccessListener(this) { data ->
                        data?.link?.let { intent.data = it }
                    }

                    task.addOnFailureListener(this) { exception ->
                        Timber.w(exception)
                    }
                }
        }
    }

    override fun onNavigateToNotifications() {
        // Replace rather than add, so the container holds one fragment at a time. The tag drives
        // the title callback.
        supportFragmentManager.commit {
            replace<NotificationListFragment>(
                containerViewId = R.id.fragmentFrame,
                tag = "NotificationListFragment",
            )
        }
    }

    override fun onNavigateToSmartkeys() {
        supportFragmentManager.commit {
            replace<SmartkeyListFragment>(
                containerViewId = R.id.fragmentFrame,
                tag = "SmartkeyListFragment",
            )
        }
    }

    override fun onCreateNewSmartkey() {
        startActivity(SmartkeyEditorActivity.newCreateSmartkeyIntent(this))
    }

    override fun onModifyAccessClicked(asset: Asset) {
        startActivity(SmartkeyEditorActivity.newModifySmartkeyIntent(this, asset))
    }

    override fun onAssetClicked(asset: Asset) {
        // Asset clicks are ignored on this screen.
    }

    /**
     * Both factories set the component explicitly with the package name com.ralrizo.smartcrypt, so
     * the intent resolves to this class inside that application package. The only difference is
     * the frame_only extra.
     */
    companion object {

        private const val ARG_FRAME_ONLY = "frame_only"

        /**
         * Creates an intent that should be used to create and start this [MainActivity].
         */
        fun newIntent(): Intent = Intent()
            .setComponent(
                ComponentName("com.ralrizo.smartcrypt", MainActivity::class.java.name),
            )

        /**
         * Setting frame_only to true skips the dynamic link lookup in onCreateEmm.
         */
        fun newTestIntent(): Intent = Intent()
            .setComponent(
                ComponentName("com.ralrizo.smartcrypt", MainActivity::class.java.name),
            )
            .putExtra(ARG_FRAME_ONLY, true)
    }
}
