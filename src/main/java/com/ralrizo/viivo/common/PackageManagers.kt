/*
 * Tells whether any activity matches an intent under default-category matching.
 */
package com.ralrizo.viivo.common

import android.content.Intent
import android.content.pm.PackageManager

fun PackageManager.canResolve(intent: Intent) =
        resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
