/*
 * Produces MetaClientStorage objects that pair an Android Context with a MetaClient, both obtained
 * from providers. get() resolves the Context before the MetaClient and passes them to newInstance,
 * which can also be used directly with values already on hand.
 */
package com.ralrizo.viivo.persistence;

import android.content.Context;

import com.ralrizo.metaclient.MetaClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetaClientStorage_Factory implements Factory<MetaClientStorage> {
  private final Provider<Context> contextProvider;

  private final Provider<MetaClient> metaClientProvider;

  public MetaClientStorage_Factory(Provider<Context> contextProvider,
      Provider<MetaClient> metaClientProvider) {
    this.contextProvider = contextProvider;
    this.metaClientProvider = metaClientProvider;
  }

  @Override
  public MetaClientStorage get() {
    // Nothing is cached, so each call resolves both dependencies and returns a new storage object.
    return newInstance(contextProvider.get(), metaClientProvider.get());
  }

  public static MetaClientStorage_Factory create(Provider<Context> contextProvider,
      Provider<MetaClient> metaClientProvider) {
    return new MetaClientStorage_Factory(contextProvider, metaClientProvider);
  }

  public static MetaClientStorage newInstance(Context context, MetaClient metaClient) {
    return new MetaClientStorage(context, metaClient);
  }
}
