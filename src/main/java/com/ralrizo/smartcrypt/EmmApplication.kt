/*
 * Application.onCreate is routed to the open onCreateEmm, whose default calls the framework super.
 */
package com.ralrizo.smartcrypt

import android.annotation.SuppressLint
import android.app.Application

@SuppressLint("MissingSuperCall")
/* ktlint-disable no-empty-first-line-in-class-body */
abstract class EmmApplication : Application() {

    override fun onCreate() = onCreateEmm()

    open fun onCreateEmm() = super.onCreate()
}
