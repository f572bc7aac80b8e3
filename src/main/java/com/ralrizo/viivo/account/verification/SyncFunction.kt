/*
 * Runs a foreground sync for each submit and turns the outcome into a value: null on success, or
 * the caught MetaClientException after it is logged, so an error travels down the stream instead
 * of ending it.
 */
package com.ralrizo.viivo.account.verification

import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.viivo.sync.MetaClientSyncTask

import javax.inject.Inject

import rx.functions.Func1

import timber.log.Timber

class SyncFunction @Inject constructor(
    private val syncTask: MetaClientSyncTask,
) : Func1<Void, MetaClientException?> {

    override fun call(t: Void?): MetaClientException? {
        return try {
            syncTask.executeFromForeground()
            null
        } catch (e: MetaClientException) {
            Timber.e(e, "Error while performing sync after user claimed they verified their email")
            e
        }
    }
}
