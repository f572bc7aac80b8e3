/*
 * Supplies a ContentResolver for dependency injection. Each get call takes a Context from the
 * provider and passes it to EmmModule.INSTANCE.provideContentResolver. A null result is rejected
 * with an exception instead of being returned.
 */
package com.ralrizo.smartcrypt;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EmmModule_ProvideContentResolverFactory implements Factory<ContentResolver> {
  private final Provider<Context> contextProvider;

  public EmmModule_ProvideContentResolverFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    return provideContentResolver(contextProvider.get());
  }

  public static EmmModule_ProvideContentResolverFactory create(
      Provider<Context> contextProvider) {
    return new EmmModule_ProvideContentResolverFactory(contextProvider);
  }

  public static ContentResolver provideContentResolver(Context context) {
    // Preconditions.checkNotNull throws a NullPointerException with this message when the module
    // returns null.
    return Preconditions.checkNotNull(EmmModule.INSTANCE.provideContentResolver(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
