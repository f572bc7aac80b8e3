/*
 * Hosts the settings screen in an activity. It inflates the preference layout, installs the
 * toolbar as the action bar and shows the current user's email as the subtitle. The Up button
 * returns to the parent activity within the same task.
 */
package com.ralrizo.viivo.account.settings

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppActivity
import com.ralrizo.viivo.metaclient.Users
import javax.inject.Inject

@Suppress("DEPRECATION")
open class SettingsActivity : AppActivity() {

    companion object {

        /**
         * The explicit component names package "com.ralrizo.smartcrypt", so this intent only
         * resolves where that package contains this class.
         */
        fun newIntent(): Intent = Intent()
            .setComponent(ComponentName("com.ralrizo.smartcrypt", SettingsActivity::class.java.name))
    }

    /**
     * This must be injected before onCreateEmm reads it, because a lateinit property throws if it
     * is read while unset.
     */
    @Inject internal lateinit var users: Users

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        super.onCreateEmm(savedInstanceState)

        setContentView(R.layout.preference_activity)
        // The toolbar id comes from com.ralrizo.smartcrypt.R, not com.ralrizo.viivo.R.
        setSupportActionBar(findViewById<Toolbar>(com.ralrizo.smartcrypt.R.id.toolbar))

        // If there is no action bar, the Up arrow and subtitle are skipped.
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            subtitle = users.currentUser.email
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // This navigates to the parent declared for this activity and returns true so the
                // item counts as handled.
                NavUtils.navigateUpFromSameTask(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
