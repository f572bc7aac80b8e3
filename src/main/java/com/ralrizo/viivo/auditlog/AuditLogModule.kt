/*
 * Builds one app-wide AuditLog for Dagger. It joins a MetaClientDispatcher, made from the injected
 * client and logger, with a file-backed storage engine, and passes the injected Moshi to the
 * builder.
 */
package com.ralrizo.viivo.auditlog

import android.content.Context
import com.ralrizo.metaclient.MetaClient
import com.ralrizo.smartcrypt.archive.MetaClientDispatcher
import com.ralrizo.smartcrypt.archive.SmartcryptArchiveLogger
import com.ralrizo.smartcrypt.dsi.AuditLog
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import java.io.File
import javax.inject.Singleton

@Module
object AuditLogModule {
    @Provides
    @Singleton
    internal fun provideAuditLog(
        context: Context,
        metaClient: MetaClient,
        logger: SmartcryptArchiveLogger,
        moshi: Moshi
    ): AuditLog {
        val dispatcher = MetaClientDispatcher(metaClient, logger)
        // Entries live under filesDir/auditLog, and FileStorageEngine creates that directory only
        // when it is first used.
        val storageEngine = FileStorageEngine(File(context.filesDir, "auditLog"))
        return AuditLog.Builder(dispatcher, storageEngine)
            .apply { moshi(moshi) }
            .build()
    }
}
