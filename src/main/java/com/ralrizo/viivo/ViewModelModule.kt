/*
 * Fills the ViewModel map that the singleton ViewModelFactory uses, with each ViewModel class as
 * its key. A new ViewModel only gets an entry if a Binds IntoMap method is added here with its
 * class as the key.
 */
package com.ralrizo.viivo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ralrizo.viivo.account.login.LoginViewModel
import com.ralrizo.viivo.app.ViewModelFactory
import com.ralrizo.viivo.app.ViewModelKey
import com.ralrizo.viivo.archive.ArchiveExplorerViewModel
import com.ralrizo.viivo.encryption.EncryptionViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import javax.inject.Singleton

@Suppress("unused")
@Module
abstract class ViewModelModule {

    /**
     * Singleton, so every request for ViewModelProvider.Factory gets the same ViewModelFactory
     * instance.
     */
    @Binds
    @Singleton
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel::class)
    internal abstract fun bindLoginViewModel(viewModel: LoginViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(EncryptionViewModel::class)
    internal abstract fun bindEncryptionViewModel(viewModel: EncryptionViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ArchiveExplorerViewModel::class)
    internal abstract fun bindArchiveExplorerViewModel(viewModel: ArchiveExplorerViewModel): ViewModel
}
