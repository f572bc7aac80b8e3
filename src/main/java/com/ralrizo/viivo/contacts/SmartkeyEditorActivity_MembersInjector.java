/*
 * Fills the injected fields of a SmartkeyEditorActivity that already exists. injectMembers
 * resolves three providers, assigns the Android injector and the fragment factory through
 * AppActivity_MembersInjector, then sets the SmartkeyEditorBackend itself. The activity's fields
 * stay unset until this runs.
 */
package com.ralrizo.viivo.contacts;

import com.ralrizo.viivo.app.AppActivity_MembersInjector;
import com.ralrizo.viivo.app.AppFragmentFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class SmartkeyEditorActivity_MembersInjector implements MembersInjector<SmartkeyEditorActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<AppFragmentFactory> fragmentFactoryProvider;

  private final Provider<SmartkeyEditorBackend> backendProvider;

  public SmartkeyEditorActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<SmartkeyEditorBackend> backendProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.fragmentFactoryProvider = fragmentFactoryProvider;
    this.backendProvider = backendProvider;
  }

  public static MembersInjector<SmartkeyEditorActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<SmartkeyEditorBackend> backendProvider) {
    return new SmartkeyEditorActivity_MembersInjector(androidInjectorProvider, fragmentFactoryProvider, backendProvider);
  }

  @Override
  public void injectMembers(SmartkeyEditorActivity instance) {
    // Inherited members are set first and the backend last; each provider is resolved at injection
    // time, so the activity gets whatever its provider returns at that moment.
    AppActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    AppActivity_MembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
    injectBackend(instance, backendProvider.get());
  }

  /**
   * Assigns the field directly, so backend cannot be private in SmartkeyEditorActivity, or this
   * line would not compile.
   */
  public static void injectBackend(SmartkeyEditorActivity instance, SmartkeyEditorBackend backend) {
    instance.backend = backend;
  }
}
