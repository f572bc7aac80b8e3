/*
 * Fills the two injected fields of an AppActivity from providers handed in at construction.
 * injectMembers pulls one value from each provider per call and passes it to a public static
 * setter. The setters are static and public so that injectors for subclasses can reuse them, as
 * ArchiveExplorerActivity_MembersInjector does.
 */
package com.ralrizo.viivo.app;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AppActivity_MembersInjector implements MembersInjector<AppActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<AppFragmentFactory> fragmentFactoryProvider;

  public AppActivity_MembersInjector(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<AppFragmentFactory> fragmentFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.fragmentFactoryProvider = fragmentFactoryProvider;
  }

  public static MembersInjector<AppActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider) {
    return new AppActivity_MembersInjector(androidInjectorProvider, fragmentFactoryProvider);
  }

  @Override
  public void injectMembers(AppActivity instance) {
    // The android injector is set before the fragment factory. Each get() goes back to the
    // provider, so whether the activity receives a shared or a new instance is up to the provider,
    // not this class.
    injectAndroidInjector(instance, androidInjectorProvider.get());
    injectFragmentFactory(instance, fragmentFactoryProvider.get());
  }

  public static void injectAndroidInjector(AppActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    // Writes the field directly, so AppActivity must keep it non-private. A null argument is
    // stored as it is.
    instance.androidInjector = androidInjector;
  }

  public static void injectFragmentFactory(AppActivity instance,
      AppFragmentFactory fragmentFactory) {
    instance.fragmentFactory = fragmentFactory;
  }
}
