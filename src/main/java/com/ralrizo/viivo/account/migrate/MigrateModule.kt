/*
 * Dagger binding that supplies MigrateFunction wherever a Func2 of MigrateInput, String and
 * Boolean is injected.
 */
package com.ralrizo.viivo.account.migrate

import dagger.Binds
import dagger.Module

import rx.functions.Func2

@Module
abstract class MigrateModule {
    @Binds
    internal abstract fun provideMigrateFunction(migrateFunction: MigrateFunction): Func2<MigrateInput, String, Boolean>
}
