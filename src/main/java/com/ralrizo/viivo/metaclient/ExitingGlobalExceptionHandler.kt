/*
 * Ends the app after a global MetaClient error: each callback posts work to the main looper that
 * shows the exception's localized message as a long toast and then kills its own process. The
 * upgrade path also tries to open the Google Play intent from Navigator first.
 */
package com.ralrizo.viivo.metaclient

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process.killProcess
import android.os.Process.myPid
import android.widget.Toast
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.common.Navigator
import com.ralrizo.viivo.common.canResolve
import javax.inject.Inject

/**
 * Concrete implementation that shows the error message, opens Google Play when an upgrade is required, then kills
 * the process.
 */
class ExitingGlobalExceptionHandler @Inject constructor(private val context: Context) : GlobalExceptionHandler() {
    override fun onGenericGlobal(e: MetaClientException) {
        // Posting to the main looper lets the callbacks run from any thread, because Toast needs a
        // looper thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, e.localizedMessage, Toast.LENGTH_LONG).show()
            killProcess(myPid())
        }
    }

    override fun onUpgradeRequired(e: MetaClientException) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, e.localizedMessage, Toast.LENGTH_LONG).show()
            val intent = Navigator.googlePlay()
            if (context.packageManager.canResolve(intent)) {
                context.startActivity(intent)
            }

            // The process is killed whether or not the store intent could be resolved and started.
            killProcess(myPid())
        }
    }
}
