/*
 * Creates SmartkeyEditorBackend objects from an ObservableAssets and a MetaClient, each taken from
 * its own provider when get is called. create wraps the providers in a new factory, and
 * newInstance builds a backend from values already in hand.
 */
package com.ralrizo.viivo.contacts;

import com.ralrizo.metaclient.MetaClient;
import com.ralrizo.viivo.metaclient.ObservableAssets;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SmartkeyEditorBackend_Factory implements Factory<SmartkeyEditorBackend> {
  private final Provider<ObservableAssets> assetsProvider;

  private final Provider<MetaClient> metaClientProvider;

  public SmartkeyEditorBackend_Factory(Provider<ObservableAssets> assetsProvider,
      Provider<MetaClient> metaClientProvider) {
    this.assetsProvider = assetsProvider;
    this.metaClientProvider = metaClientProvider;
  }

  @Override
  public SmartkeyEditorBackend get() {
    // Java evaluates arguments left to right, so assets is resolved before metaClient; a provider
    // that throws stops construction before the next one is asked.
    return newInstance(assetsProvider.get(), metaClientProvider.get());
  }

  public static SmartkeyEditorBackend_Factory create(Provider<ObservableAssets> assetsProvider,
      Provider<MetaClient> metaClientProvider) {
    return new SmartkeyEditorBackend_Factory(assetsProvider, metaClientProvider);
  }

  public static SmartkeyEditorBackend newInstance(ObservableAssets assets, MetaClient metaClient) {
    return new SmartkeyEditorBackend(assets, metaClient);
  }
}
