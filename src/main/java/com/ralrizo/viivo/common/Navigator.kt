/*
 * Turns errors into user feedback. MetaClientException codes 5, 7 and 14 get a toast and a
 * redirect, either to the main screen or to the store listing. Any other error goes to a
 * Displayer, a toast by default, and is logged.
 */
package com.ralrizo.viivo.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.BuildConfig
import com.ralrizo.viivo.MainActivity
import com.ralrizo.viivo.R
import timber.log.Timber

object Navigator {

    /**
     * JvmOverloads gives Java callers a two-argument form that uses the toast displayer.
     */
    @JvmOverloads
    fun handleException(activity: Activity, e: Throwable, displayer: Displayer = Toaster(activity)) {
        if (e is MetaClientException) {
            val errorCode = e.errorCode
            // These codes show the message and restart at the main screen without using the
            // displayer.
            if (errorCode == 5 || errorCode == 7) {
                Toast.makeText(activity, e.localizedMessage, Toast.LENGTH_LONG).show()
                activity.startActivity(MainActivity.newIntent())
                return
            } else if (errorCode == 14) {
                Toast.makeText(activity, R.string.upgrade_required, Toast.LENGTH_LONG).show()
                val googlePlay = googlePlay()
                // Launches the market intent only if some activity can handle it, which avoids
                // ActivityNotFoundException on devices with no store app.
                if (activity.packageManager.canResolve(googlePlay)) {
                    activity.startActivity(googlePlay)
                }
                return
            }
        }

        val message = e.localizedMessage
        displayer.showError(message)
        Timber.w("Showing: %s", message)
    }

    /**
     * NEW_TASK lets this intent start from a non-activity context.
     */
    fun googlePlay(): Intent = Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse("market://details?id=${BuildConfig.APPLICATION_ID}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)


    interface Displayer {
        fun showError(message: String?)
    }

    private class Toaster(private val context: Context) : Displayer {
        override fun showError(message: String?) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }
}
