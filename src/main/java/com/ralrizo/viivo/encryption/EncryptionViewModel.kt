/*
 * Holds the state of an encryption screen and turns an EncryptionInput into a share intent. The
 * chosen asset and signing info are pushed into conflated broadcast channels and exposed as flows,
 * while picked files go into a FileGridAdapter. Asset lookup and file import are launched in
 * viewModelScope. encrypt runs on the injected IO dispatcher and keeps the last input and intent
 * pair, so an equal input skips a second encryption. Every returned intent, cached or new, must
 * pass the package manager check first.
 */
package com.ralrizo.viivo.encryption

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ralrizo.metaclient.Asset
import com.ralrizo.viivo.R
import com.ralrizo.viivo.certificates.ZipCertificateViewModel
import com.ralrizo.viivo.common.Io
import com.ralrizo.viivo.common.IntentFactory
import com.ralrizo.viivo.common.canResolve
import com.ralrizo.viivo.common.launchNoJob
import com.ralrizo.viivo.metaclient.Assets
import com.ralrizo.viivo.persistence.UnManagedFileHandler

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.withContext

class EncryptionViewModel @Inject constructor(
    @SuppressLint("StaticFieldLeak") private val context: Context,
    private val encryptFunction: EncryptFunction,
    private val intentFactory: IntentFactory,
    private val assets: Assets,
    private val unManagedFileHandler: UnManagedFileHandler,
    @Io private val io: CoroutineDispatcher,
    private val packageManager: PackageManager
) : ViewModel() {

    /**
     * Conflated, so only the latest value is kept and a new collector of signingInfo gets the most
     * recent one at once.
     */
    private val _signingInfo = ConflatedBroadcastChannel<ZipCertificateViewModel>()
    private val _asset = ConflatedBroadcastChannel<Asset>()
    /**
     * Written only by encrypt and never cleared, so it holds the intent for the last input that
     * was encrypted.
     */
    private var cachedShareIntent: Pair<EncryptionInput, Intent>? = null

    val adapter = FileGridAdapter()
    val signingInfo: Flow<ZipCertificateViewModel> = _signingInfo.asFlow()
    val asset: Flow<Asset> = _asset.asFlow()

    fun setAsset(assetUrn: String) {
        viewModelScope.launchNoJob {
            val asset = assets.getAssetForUrn(assetUrn)
            _asset.send(asset)
        }
    }

    fun addFile(uri: Uri) {
        viewModelScope.launchNoJob {
            adapter.add(unManagedFileHandler.newFileFrom(uri))
        }
    }

    fun setSigningInfo(info: ZipCertificateViewModel) {
        // A conflated channel never has to wait for a receiver, so this blocking send does not
        // wait on collectors.
        _signingInfo.sendBlocking(info)
    }

    /**
     * Encrypts the input and returns a share intent for the result, reusing the last
     * intent when the input has not changed.
     */
    suspend fun encrypt(input: EncryptionInput): Intent = withContext(io) {
        val cached = cachedShareIntent
        // Uses EncryptionInput's equals. input is non-null, so a match means cached is non-null
        // and the !! below cannot fail.
        val intent = if (input == cached?.first) {
            cached!!.second
        } else {
            val uri = encryptFunction.encrypt(input)
            val shareIntent = intentFactory.createShareIntent(uri)
            cachedShareIntent = input to shareIntent
            shareIntent
        }
        // Checked on every call, so a cached intent can still fail here if nothing can resolve it
        // now.
        if (!packageManager.canResolve(intent)) {
            throw SecurityException(context.getString(R.string.error_afw_encrypt_disabled))
        } else {
            intent
        }
    }
}
