/*
 * Shows the logout screen and runs LogoutTask in a coroutine on the main thread. newIntent builds
 * an intent that opens this screen in a fresh task.
 */
package com.ralrizo.viivo.account

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.ralrizo.viivo.app.AppActivity
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * This [Activity] handles the final details of outstanding business when
 * logging out.
 */
class LogoutActivity : AppActivity(), CoroutineScope by MainScope() {
    @Inject internal lateinit var logoutTask: LogoutTask

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        super.onCreateEmm(savedInstanceState)
        setContentView(com.ralrizo.viivo.R.layout.logout_activity)
        setSupportActionBar(findViewById<Toolbar>(com.ralrizo.smartcrypt.R.id.toolbar))
        // MainScope dispatches to the main thread, so the task body starts only after onCreateEmm
        // has set up the layout and toolbar.
        launch { logoutTask.run() }
    }

    companion object {
        /**
         * The component is named explicitly, and CLEAR_TASK with NEW_TASK empties any existing
         * task, so Back cannot return to screens opened before the logout.
         */
        fun newIntent(): Intent = Intent()
            .setComponent(ComponentName("com.ralrizo.smartcrypt", LogoutActivity::class.java.name))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
