/*
 * Builds an explicit intent for a component of this app, named by the reified type's class name.
 */
package com.ralrizo.viivo.common

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.ralrizo.viivo.BuildConfig

inline fun <reified T : Context> internalIntentFor(): Intent =
        Intent().setComponent(ComponentName(BuildConfig.APPLICATION_ID, T::class.java.name))
