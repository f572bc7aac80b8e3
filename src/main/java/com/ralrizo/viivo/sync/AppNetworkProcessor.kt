/*
 * Runs one HTTP request over HttpURLConnection and returns its status code and body bytes as a
 * Response. process copies the headers and verb onto the connection, writes a JSON body for POST
 * and PUT, reads the success or error stream by status, and always disconnects. Failures inside
 * the try are rethrown as IOException with a localized message, chosen by exception type and, for
 * unknown hosts, by whether deviceUtils reports the device online.
 */
package com.ralrizo.viivo.sync

import android.content.Context
import androidx.annotation.Keep
import com.ralrizo.metaclient.http.NetworkProcessor
import com.ralrizo.metaclient.http.Request
import com.ralrizo.metaclient.http.Response
import com.ralrizo.metaclient.http.Verb
import com.ralrizo.viivo.R
import com.ralrizo.viivo.common.DeviceUtils
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.URL
import java.net.UnknownHostException
import javax.inject.Inject
import javax.net.ssl.SSLHandshakeException
import okio.buffer
import okio.source
import timber.log.Timber

/**
 * A network processor which prepares and executes [Request]s.
 */
@Keep
class AppNetworkProcessor @Inject constructor(
    private val context: Context,
    private val deviceUtils: DeviceUtils
) : NetworkProcessor {
    /**
     * Exceptions from parsing the URL, opening the connection or setting the method happen before
     * the try, so they reach the caller without a localized message.
     */
    override fun process(request: Request): Response {
        val connection = URL(request.url).openConnection() as HttpURLConnection

        for ((key, value) in request.headers) {
            connection.setRequestProperty(key, value)
        }

        with(connection) {
            requestMethod = request.verb.name

            try {
                // Two seconds to connect, set before a POST or PUT body opens the connection. No
                // read timeout is set here.
                connectTimeout = 2000
                when (request.verb) {
                    Verb.POST, Verb.PUT -> {
                        setRequestProperty("Content-Type", "application/json")
                        doOutput = true
                        // Writing the body opens the connection, so Content-Type and doOutput must
                        // be set first; the stream is closed before connect() and responseCode
                        // run.
                        outputStream.use { request.content.write(it) }
                    }
                    else -> Unit
                }

                connect()
                val response = responseCode
                // Codes below 400 read inputStream, so 204 or 302 count as success, while 404 or
                // 500 read errorStream.
                val body = if (response < 400) {
                    inputStream
                } else {
                    errorStream
                }

                return body.source().buffer().use {
                    Response(response, it.readByteString())
                }
            } catch (sslHandshakeException: SSLHandshakeException) {
                Timber.w(sslHandshakeException, "SSL error. Certificate is likely untrusted")
                throw IOException(context.getString(R.string.error_untrusted_ssl), sslHandshakeException)
            } catch (socketException: SocketException) {
                Timber.i(socketException, "We're offline")
                throw IOException(context.getString(R.string.error_network), socketException)
            } catch (unknownHostException: UnknownHostException) {
                val isOnline = deviceUtils.isOnline()
                Timber.i(unknownHostException, "We can't locate the remote host")
                // A host that cannot be resolved while the device is online is reported as not on
                // the VPN.
                if (isOnline) {
                    throw IOException(context.getString(R.string.error_not_on_vpn), unknownHostException)
                } else {
                    throw IOException(context.getString(R.string.error_network), unknownHostException)
                }
            } catch (e: IOException) {
                throw IOException(context.getString(R.string.error_network), e)
            } finally {
                disconnect()
            }
        }
    }
}
