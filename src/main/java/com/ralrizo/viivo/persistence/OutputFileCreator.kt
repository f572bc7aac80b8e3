/*
 * Creates a named output file, returning its Uri and a stream for writing it.
 */
package com.ralrizo.viivo.persistence

import android.net.Uri
import java.io.OutputStream

interface OutputFileCreator {
  fun createFromName(name: String): Pair<Uri, OutputStream>
}
