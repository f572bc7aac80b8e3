/*
 * Wires the metaclient layer for Dagger. Each interface binds to its implementation, and
 * MetaClient binds to the singleton RefreshingMetaClient, so every component that asks for
 * MetaClient shares that one instance. The provider builds the client in layers: the library
 * client, wrapped in GlobalExceptionHandlingMetaClient, wrapped again in RefreshingMetaClient. The
 * archive provider has no scope, so each injection gets a new MetaClientSmartcryptArchive wrapped
 * for global exception handling.
 */
package com.ralrizo.viivo.metaclient

import android.content.Context
import android.os.Build
import android.os.StrictMode
import android.provider.Settings
import com.ralrizo.metaclient.MetaClient
import com.ralrizo.metaclient.MetaClientImpl
import com.ralrizo.metaclient.Platform
import com.ralrizo.metaclient.http.NetworkProcessor
import com.ralrizo.smartcrypt.archive.MetaClientSmartcryptArchive
import com.ralrizo.smartcrypt.archive.SmartcryptArchive
import com.ralrizo.smartcrypt.archive.SmartcryptArchiveLogger
import com.ralrizo.smartcrypt.dsi.AuditLog
import com.ralrizo.viivo.BuildConfig
import com.squareup.moshi.Moshi
import dagger.Binds
import dagger.Module
import dagger.Provides
import java.security.KeyStore
import javax.inject.Named
import javax.inject.Singleton

@Module
internal abstract class MetaClientModule {

    /**
     * This binding targets the singleton refreshing client, so every user of MetaClient sees the
     * notifications that client publishes.
     */
    @Binds
    internal abstract fun provideMetaClient(value: RefreshingMetaClient): MetaClient

    @Binds
    internal abstract fun provideUsers(value: MetaClientUsers): Users

    @Binds
    internal abstract fun provideAccountOperations(value: MetaClientAccountOperations): AccountOperations

    @Binds
    internal abstract fun provideAssets(assets: MetaClientAssets): Assets

    @Binds
    internal abstract fun provideGlobalExceptionHandler(value: ExitingGlobalExceptionHandler): GlobalExceptionHandler

    @Module
    companion object {
        @Singleton
        @Provides
        @JvmStatic
        internal fun provideRefreshingMetaClient(context: Context,
                                                 handler: GlobalExceptionHandler,
                                                 networkProcessor: NetworkProcessor,
                                                 logger: SmartcryptArchiveLogger,
                                                 mfaCallback: AndroidMfaVerificationCallback): RefreshingMetaClient {
            // Keep at most three version components, dropping a fourth one if present
            val versionName = when (BuildConfig.VERSION_NAME.length - BuildConfig.VERSION_NAME.replace(".", "").length) {
                2 -> BuildConfig.VERSION_NAME
                3 -> BuildConfig.VERSION_NAME.substring(0, BuildConfig.VERSION_NAME.lastIndexOf('.'))
                else -> throw IllegalStateException("Unexpected version name ${BuildConfig.VERSION_NAME}")
            }
            // The thread's StrictMode policy is relaxed only for the ANDROID_ID lookup and
            // restored right after, so the lookup is not flagged on this thread.
            val oldPolicy = StrictMode.getThreadPolicy()
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX)
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            StrictMode.setThreadPolicy(oldPolicy)
            val metaClientImpl = MetaClientImpl.newInstance(networkProcessor, logger, mfaCallback, "Smartcrypt", versionName,
                    "ANDROID-$androidId", Build.MODEL, Platform.ANDROID, Build.VERSION.SDK_INT.toString(), arrayOf("3.0", "mobile", "android"), arrayOf("Deleted Lockers"))
            // Calls pass through RefreshingMetaClient, then this wrapper, then the library client.
            val client = GlobalExceptionHandlingMetaClient(metaClientImpl, handler)
            // The endpoint is switched before the client is returned, so every injected user gets
            // the client already pointed here.
            client.switchToCentral("https://central.example/mds/api/v1.0/")
            return RefreshingMetaClient(client)
        }

        @Provides
        @JvmStatic
        internal fun provideSmartcryptArchive(metaClient: MetaClient,
                                         auditLog: AuditLog,
                                         moshi: Moshi,
                                         handler: GlobalExceptionHandler,
                                         logger: SmartcryptArchiveLogger,
                                         @Named("private") privateKeys: KeyStore,
                                         @Named("ca") caStore: KeyStore): SmartcryptArchive {
            val archive = MetaClientSmartcryptArchive(metaClient, auditLog, moshi, logger, privateKeys, caStore)
            // Callers receive the handling wrapper, not the archive itself.
            return GlobalExceptionHandlingSmartcryptArchive(archive, handler)
        }
    }
}
