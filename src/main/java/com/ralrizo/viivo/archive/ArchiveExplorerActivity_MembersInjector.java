/*
 * Injects the three fields of an ArchiveExplorerActivity. The two it shares with AppActivity are
 * set through AppActivity_MembersInjector's static setters, and it passes the activity to them as
 * an AppActivity. Its own ViewModelProvider.Factory field is set by this class's setter. Providers
 * are stored at construction and resolved only when injectMembers runs.
 */
package com.ralrizo.viivo.archive;

import androidx.lifecycle.ViewModelProvider;

import com.ralrizo.viivo.app.AppActivity_MembersInjector;
import com.ralrizo.viivo.app.AppFragmentFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ArchiveExplorerActivity_MembersInjector implements MembersInjector<ArchiveExplorerActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<AppFragmentFactory> fragmentFactoryProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ArchiveExplorerActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.fragmentFactoryProvider = fragmentFactoryProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ArchiveExplorerActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ArchiveExplorerActivity_MembersInjector(androidInjectorProvider, fragmentFactoryProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ArchiveExplorerActivity instance) {
    // The inherited fields are filled first and the view-model factory last. Each provider is
    // asked exactly once per injectMembers call. If a provider throws, the fields after it stay
    // unset.
    AppActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    AppActivity_MembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ArchiveExplorerActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Direct field write, so viewModelFactory must be visible from this package. Null is stored
    // unchanged.
    instance.viewModelFactory = viewModelFactory;
  }
}
