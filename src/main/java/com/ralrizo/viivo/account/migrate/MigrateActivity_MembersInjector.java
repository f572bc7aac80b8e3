/*
 * Injects a MigrateActivity after construction. The android injector and fragment factory are set
 * through the shared base-activity helpers, then migrateFunction, a Func2 from MigrateInput and
 * String to Boolean. Each of the three providers is read once per injectMembers call, so the
 * activity keeps the objects returned at that moment.
 */
package com.ralrizo.viivo.account.migrate;

import com.ralrizo.viivo.app.AppActivity_MembersInjector;
import com.ralrizo.viivo.app.AppFragmentFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import rx.functions.Func2;

public final class MigrateActivity_MembersInjector implements MembersInjector<MigrateActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<AppFragmentFactory> fragmentFactoryProvider;

  /**
   * Typed by its Func2 shape rather than a concrete class, so which implementation the activity
   * receives is decided by bindings outside this injector.
   */
  private final Provider<Func2<MigrateInput, String, Boolean>> migrateFunctionProvider;

  public MigrateActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<Func2<MigrateInput, String, Boolean>> migrateFunctionProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.fragmentFactoryProvider = fragmentFactoryProvider;
    this.migrateFunctionProvider = migrateFunctionProvider;
  }

  public static MembersInjector<MigrateActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppFragmentFactory> fragmentFactoryProvider,
      Provider<Func2<MigrateInput, String, Boolean>> migrateFunctionProvider) {
    return new MigrateActivity_MembersInjector(androidInjectorProvider, fragmentFactoryProvider, migrateFunctionProvider);
  }

  @Override
  public void injectMembers(MigrateActivity instance) {
    AppActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    AppActivity_MembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
    // The activity-specific function is set only after both base-activity members are in place.
    injectMigrateFunction(instance, migrateFunctionProvider.get());
  }

  /**
   * Assigns the field directly, so migrateFunction must be visible from this package; being
   * static, it can be called with no injector instance.
   */
  public static void injectMigrateFunction(MigrateActivity instance,
      Func2<MigrateInput, String, Boolean> migrateFunction) {
    instance.migrateFunction = migrateFunction;
  }
}
