/*
 * Persists and restores MetaClient state as one file per serial in a metadata folder under the
 * app's files directory. load reads every file there and passes all serials to restoreAll in one
 * call, and save writes the result of serializeAll back, naming each file after its key. Nothing
 * is restored until a save has created the folder.
 */
package com.ralrizo.viivo.persistence

import android.content.Context
import com.ralrizo.metaclient.MetaClient
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.metaclient.Serial
import com.ralrizo.viivo.account.LogoutActivity
import java.io.File
import java.io.IOException
import javax.inject.Inject
import timber.log.Timber

/**
 * Storage service for MetaClient serials.
 */
open class MetaClientStorage @Inject constructor(
  private val context: Context,
  private val metaClient: MetaClient
) {
  companion object {
    private const val METADATA_DIR = "metadata"
  }

  /**
   * Loads serials from disk and restores them to MetaClient.
   */
  fun load() {
    Timber.i("Loading MetaClient state")
    val dir = File(context.filesDir, METADATA_DIR)
    // list() is null when the folder does not exist, so load returns early; unreadable files are
    // dropped and the rest are still restored.
    val serials = dir.list()
        ?.mapNotNull {
          try {
            Serial(it, File(dir, it).readText())
          } catch (ex: IOException) {
            Timber.w(ex, "Failure while reading serials from disk")
            null
          }
        } ?: return
    try {
      metaClient.restoreAll(serials)
    } catch (ex: MetaClientException) {
      Timber.e(ex, "Exception restoring MetaClient state")
      // Error code 11 from restoreAll starts LogoutActivity; other codes are only logged.
      if (ex.errorCode == 11) {
        context.startActivity(LogoutActivity.newIntent())
      }
    }
  }

  /**
   * Serializes the MetaClient state and saves the serials to disk.
   */
  open fun save() {
    // Locks on the class object, so saves from any instance run one at a time.
    synchronized(MetaClientStorage::class.java) {
      val serials = try {
        metaClient.serializeAll()
      } catch (ex: MetaClientException) {
        Timber.w(ex, "Exception saving MetaClient state")
        return
      }

      Timber.i("Saving MetaClient state")

      val dir = File(context.filesDir, METADATA_DIR).also { dir ->
        if (!dir.mkdir() && !dir.isDirectory) {
          return
        }
      }

      serials.forEach { (key, serial) ->
        val file = File(dir, key)
        try {
          file.writeText(serial)
        } catch (ex: IOException) {
          // A failed write is logged and the remaining serials are still written.
          Timber.w(ex, "Failure while writing serials")
        }
      }

      Timber.d("Saved MetaClient state")
    }
  }
}
