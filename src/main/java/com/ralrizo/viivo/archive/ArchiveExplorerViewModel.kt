/*
 * Turns an archive at archiveUri into a loaded model and extracted entries, and reports each
 * outcome through two conflated channels for the UI to read. archiveUri must be set before
 * openZipIfNeeded or extractEntry runs, and updateWithAsset needs a model that is already loaded.
 * Every operation runs in viewModelScope. Open outcomes go to openZipResults, which gets null on
 * success or the exception on failure. Extraction outcomes go to extractionResults.
 */
package com.ralrizo.viivo.archive

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ralrizo.viivo.R
import com.ralrizo.viivo.archive.ExtractionViewResult.ErrorException
import com.ralrizo.viivo.archive.ExtractionViewResult.ErrorMessage
import com.ralrizo.viivo.archive.ExtractionViewResult.InvalidSignature
import com.ralrizo.viivo.archive.ExtractionViewResult.NeedsPassword
import com.ralrizo.viivo.archive.ExtractionViewResult.Success
import com.ralrizo.viivo.common.IntentFactory
import com.ralrizo.viivo.common.canResolve
import com.ralrizo.viivo.common.launchNoJob
import com.ralrizo.viivo.files.FileUtils
import com.ralrizo.viivo.metaclient.Assets
import com.ralrizo.viivo.persistence.DecryptUri

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

import timber.log.Timber

class ArchiveExplorerViewModel @Inject constructor(
    private val context: Context,
    private val archiveManager: ArchiveManager,
    internal val assets: Assets,
    private val intentFactory: IntentFactory,
    private val packageManager: PackageManager,
) : ViewModel() {

    lateinit var archiveUri: Uri
    /**
     * The same list is passed to every load and extract call, so the manager sees whatever
     * passwords it holds at that moment.
     */
    val passwordCache = arrayListOf<String>()
    var archiveModel: ZipArchiveModel? = null
        private set

    /**
     * A CONFLATED channel keeps only the latest value, so a collector that falls behind sees only
     * the newest result.
     */
    val openZipResults = Channel<Exception?>(Channel.CONFLATED)
    val extractionResults = Channel<ExtractionViewResult>(Channel.CONFLATED)

    fun updateWithAsset(urn: String) {
        viewModelScope.launchNoJob {
            val asset = withContext(Dispatchers.Default) {
                assets.getAssetForUrnBlocking(urn)
            }

            // Needs a loaded model, since the non-null assertion throws otherwise. Only asset is
            // replaced, and null reuses the open-success signal.
            archiveModel = archiveModel!!.copy(asset = asset)
            openZipResults.send(null)
        }
    }

    fun openZipIfNeeded() {
        viewModelScope.launchNoJob {
            // An already-loaded model is kept and nothing is sent, so collectors get no new
            // result.
            if (archiveModel != null) {
                return@launchNoJob
            }
            try {
                archiveModel = archiveManager.loadArchiveModel(
                    archiveUri,
                    passwordCache
                )
            } catch (exception: IOException) {
                Timber.e(exception, "Unable to open the uri: %s", archiveUri)
                openZipResults.send(exception)
                return@launchNoJob
            }

            // Null tells collectors the open succeeded.
            openZipResults.send(null)
        }
    }

    fun extractEntry(path: String, ignoreSignature: Boolean = false) {
        viewModelScope.launchNoJob {
            val result = try {
                archiveManager.extract(archiveUri, path, passwordCache, ignoreSignature)
            } catch (e: Exception) {
                extractionResults.send(ErrorException(e))
                return@launchNoJob
            }

            // The flags are checked in order and the first true one wins. For example, a result
            // with both needsPassword and invalidSignature yields NeedsPassword.
            val viewResult: ExtractionViewResult = when {
                result.isSuccess -> {
                    val file = result.file!!
                    val uri = DecryptUri(file)
                    val mime = FileUtils.getMime(uri.name)
                    val viewIntent = intentFactory.createViewIntent(file, mime)
                    // A view intent is preferred. If nothing resolves it, a share chooser is used,
                    // and if that cannot resolve either, an error message is returned.
                    if (packageManager.canResolve(viewIntent)) {
                        Success(viewIntent)
                    } else {
                        val shareIntent = intentFactory.createShareIntent(file, mime)
                        if (packageManager.canResolve(shareIntent)) {
                            Success(Intent.createChooser(shareIntent, context.getText(R.string.share_to)))
                        } else {
                            ErrorMessage(R.string.error_afw_share_disabled)
                        }
                    }
                }
                result.needsPassword -> NeedsPassword(path)
                result.needsPrivateKey -> ErrorMessage(R.string.error_no_matching_private_key)
                // The failing entry's path travels to the receiver as the archive_entry extra.
                result.invalidSignature -> InvalidSignature(
                    Intent().apply {
                        putExtra("archive_entry", result.entry!!.path)
                    }
                )
                else -> throw UnsupportedOperationException("All result scenarios must be handled")
            }

            extractionResults.send(viewResult)
        }
    }
}
