/*
 * Injects a LogoutActivity with three dependencies. The DispatchingAndroidInjector and
 * AppFragmentFactory are written through AppActivity_MembersInjector's static setters, and the
 * LogoutTask through this class's own setter.
 */
package com.ralrizo.viivo.account;

import com.ralrizo.viivo.app.AppActivity_MembersInjector;
import com.ralrizo.viivo.app.AppFragmentFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class LogoutActivity_MembersInjector implements MembersInjector<LogoutActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<AppFragmentFactory> fragmentFactoryProvider;

  private final Provider<LogoutTask> logoutTaskProvider;

  public LogoutActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<LogoutTask> logoutTaskProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.fragmentFactoryProvider = fragmentFactoryProvider;
    this.logoutTaskProvider = logoutTaskProvider;
  }

  public static MembersInjector<LogoutActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<LogoutTask> logoutTaskProvider) {
    return new LogoutActivity_MembersInjector(androidInjectorProvider, fragmentFactoryProvider, logoutTaskProvider);
  }

  @Override
  public void injectMembers(LogoutActivity instance) {
    // The two shared fields are set first through AppActivity_MembersInjector, so the assignment
    // code for them lives in that class and not here, and logoutTask is assigned last.
    AppActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    AppActivity_MembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
    injectLogoutTask(instance, logoutTaskProvider.get());
  }

  /**
   * This is a direct field write with no null check; whatever logoutTaskProvider returns is stored
   * as is.
   */
  public static void injectLogoutTask(LogoutActivity instance, LogoutTask logoutTask) {
    instance.logoutTask = logoutTask;
  }
}
