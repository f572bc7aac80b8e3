/*
 * Fills the injectable fields of a PrivateKeysActivity: first the members it inherits from
 * AppActivity, through AppActivity_MembersInjector, then its own presenter field. Each
 * injectMembers call pulls values from all three providers. The constructor and create() take the
 * android injector and fragment factory before the presenter, matching the order in which they are
 * applied.
 */
package com.ralrizo.viivo.certificates;

import com.ralrizo.viivo.app.AppActivity_MembersInjector;
import com.ralrizo.viivo.app.AppFragmentFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class PrivateKeysActivity_MembersInjector implements MembersInjector<PrivateKeysActivity> {
  private final Provider<PrivateKeysPresenter> presenterProvider;

  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<AppFragmentFactory> fragmentFactoryProvider;

  public PrivateKeysActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<PrivateKeysPresenter> presenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.fragmentFactoryProvider = fragmentFactoryProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PrivateKeysActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<PrivateKeysPresenter> presenterProvider) {
    return new PrivateKeysActivity_MembersInjector(androidInjectorProvider, fragmentFactoryProvider, presenterProvider);
  }

  @Override
  public void injectMembers(PrivateKeysActivity instance) {
    // Base-class members are set before the presenter, so the inherited AppActivity fields are
    // already in place when the subclass field is assigned.
    AppActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    AppActivity_MembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(PrivateKeysActivity instance,
      PrivateKeysPresenter presenter) {
    // Writes the field directly, so presenter must stay non-private and visible within this
    // package.
    instance.presenter = presenter;
  }
}
