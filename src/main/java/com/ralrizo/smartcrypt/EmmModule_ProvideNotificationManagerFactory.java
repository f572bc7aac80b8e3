/*
 * Supplies a NotificationManager for dependency injection. Each get call fetches a Context from
 * the provider and passes it to EmmModule.INSTANCE.provideNotificationManager. A null result from
 * the module throws instead of being returned.
 */
package com.ralrizo.smartcrypt;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EmmModule_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
  private final Provider<Context> contextProvider;

  public EmmModule_ProvideNotificationManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManager get() {
    return provideNotificationManager(contextProvider.get());
  }

  public static EmmModule_ProvideNotificationManagerFactory create(
      Provider<Context> contextProvider) {
    return new EmmModule_ProvideNotificationManagerFactory(contextProvider);
  }

  public static NotificationManager provideNotificationManager(Context context) {
    // Preconditions.checkNotNull throws a NullPointerException with this message when the module
    // returns null.
    return Preconditions.checkNotNull(EmmModule.INSTANCE.provideNotificationManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
