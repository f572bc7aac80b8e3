/*
 * Builds a bottom navigation bar in code. Tab selections are forwarded to the injected Listener,
 * which swaps the content fragment. On first creation it asks the listener to show notifications.
 * It also adds a help item and a settings item to the options menu. The help intent is launched
 * only when some app can handle it; otherwise a snackbar error is shown.
 */
package com.ralrizo.viivo

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.ralrizo.smartcrypt.EmmFragment
import com.ralrizo.viivo.account.settings.SettingsActivity
import com.ralrizo.viivo.common.canResolve

import javax.inject.Inject

/**
 * The lint check is suppressed because this fragment takes constructor arguments and is created
 * through injection, not the no-argument constructor.
 */
@SuppressLint("Instantiatable")
class NavigationFragment @Inject constructor(
    private val listener: Listener,
    private val packageManager: PackageManager,
) : EmmFragment() {

    override fun onCreateViewEmm(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this, the options menu callbacks below would not be called for this fragment.
        setHasOptionsMenu(true)
        return BottomNavigationView(requireActivity()).also {
            it.inflateMenu(R.menu.menu_home_navigation)

            it.setOnNavigationItemReselectedListener {
                // Ignore reselection so the current fragment isn't replaced again.
            }

            it.setOnNavigationItemSelectedListener(
                object : BottomNavigationView.OnNavigationItemSelectedListener {
                    override fun onNavigationItemSelected(item: MenuItem): Boolean {
                        when (item.itemId) {
                            R.id.action_smartkeys -> listener.onNavigateToSmartkeys()
                            R.id.action_notifications -> listener.onNavigateToNotifications()
                            else -> throw AssertionError("All navigate options must be handled")
                        }

                        // Returning true makes the tapped item show as selected.
                        return true
                    }
                },
            )

            // Only on first creation. After a restore, the fragment manager brings back the
            // fragment that was showing, and it is not replaced.
            if (savedInstanceState == null) {
                listener.onNavigateToNotifications()
            }
        }
    }

    override fun onCreateOptionsMenuEmm(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenuEmm(menu, inflater)
        inflater.inflate(R.menu.menu_home, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_help -> {
            createHelpIntent().run {
                // Checking resolution first avoids starting an intent that no installed app can
                // handle, and shows a snackbar instead.
                if (packageManager.canResolve(this)) {
                    startActivity(this)
                } else {
                    Snackbar.make(requireView(), R.string.error_afw_help_disabled, Snackbar.LENGTH_SHORT).show()
                }
            }
            true
        }
        R.id.action_settings -> {
            startActivity(SettingsActivity.newIntent())
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Creates the intent for help page.
     */
    private fun createHelpIntent() = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse("https://help.example/sfa") }

    /**
     * An interface to respond to navigation events.
     */
    interface Listener {
        /** Navigate to the notifications screen. */
        fun onNavigateToNotifications()
        /** Navigate to the smartkeys screen. */
        fun onNavigateToSmartkeys()
    }
}
