/*
 * Gathers Android injection support, the activity and view model bindings and the feature modules
 * into one module for the global component. Dagger reads only the includes list, so a new module
 * takes effect once it is added there. The order of the list does not matter, and binding one type
 * in two of these modules fails at compile time.
 */
package com.ralrizo.viivo

import com.ralrizo.smartcrypt.EmmModule
import com.ralrizo.viivo.account.login.FederatedLoginModule
import com.ralrizo.viivo.account.login.LoginModule
import com.ralrizo.viivo.analytics.AnalyticsModule
import com.ralrizo.viivo.auditlog.AuditLogModule
import com.ralrizo.viivo.certificates.CertificatesModule
import com.ralrizo.viivo.metaclient.MetaClientModule
import com.ralrizo.viivo.sync.NetworkModule
import com.ralrizo.viivo.sync.TasksModule
import dagger.Module
import dagger.android.AndroidInjectionModule

/**
 * Gathers the app's modules into the global component.
 */
@Module(
    includes = [
        AndroidInjectionModule::class,
        AppAndroidModule::class,
        ViewModelModule::class,
        AnalyticsModule::class,
        MetaClientModule::class,
        AuditLogModule::class,
        CertificatesModule::class,
        TasksModule::class,
        NetworkModule::class,
        FederatedLoginModule::class,
        LoginModule::class,
        EmmModule::class,
    ],
)
abstract class AppModule
