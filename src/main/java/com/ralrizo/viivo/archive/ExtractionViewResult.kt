/*
 * Outcomes of an extraction as the UI consumes them: an Intent to open, a path needing a password,
 * a signature-warning Intent, or an error.
 */
package com.ralrizo.viivo.archive

import android.content.Intent

sealed class ExtractionViewResult {
    class Success(val intent: Intent) : ExtractionViewResult()
    class NeedsPassword(val path: String) : ExtractionViewResult()
    class InvalidSignature(val intent: Intent) : ExtractionViewResult()
    class ErrorException(val exception: Exception) : ExtractionViewResult()
    class ErrorMessage(val messageId: Int) : ExtractionViewResult()
}
