package com.ralrizo.viivo.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches a [coroutine JOB][Job] and does not return the started job. This should only be used when
 * the target does not need to be canceled.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun CoroutineScope.launchNoJob(
        noinline block: suspend CoroutineScope.() -> Unit
) {
    // Passing the scope's own context keeps its job as parent, so cancelling the scope still stops
    // this coroutine.
    launch(context = coroutineContext, block = block)
}
