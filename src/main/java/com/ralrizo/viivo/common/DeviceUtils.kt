/*
 * Answers whether a network is connected, through the injected context's ConnectivityManager; a
 * missing service or no active network both read as offline.
 */
package com.ralrizo.viivo.common

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.getSystemService
import javax.inject.Inject

class DeviceUtils @Inject constructor(private val context: Context) {

    /** True when a network is connected. */
    @Suppress("DEPRECATION")
    fun isOnline(): Boolean = context.getSystemService<ConnectivityManager>()?.activeNetworkInfo?.isConnected == true
}
