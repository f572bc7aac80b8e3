/*
 * Builds NotificationListFragment instances for the dependency graph. get() pulls a
 * RefreshingMetaClient from the held provider and passes it to the static newInstance, so each
 * call yields a new fragment.
 */
package com.ralrizo.viivo.notification;

import com.ralrizo.viivo.metaclient.RefreshingMetaClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationListFragment_Factory implements Factory<NotificationListFragment> {
  private final Provider<RefreshingMetaClient> metaClientProvider;

  public NotificationListFragment_Factory(Provider<RefreshingMetaClient> metaClientProvider) {
    this.metaClientProvider = metaClientProvider;
  }

  @Override
  public NotificationListFragment get() {
    // The client is looked up again on every call, and the provider's scope decides whether
    // fragments share it.
    return newInstance(metaClientProvider.get());
  }

  public static NotificationListFragment_Factory create(
      Provider<RefreshingMetaClient> metaClientProvider) {
    return new NotificationListFragment_Factory(metaClientProvider);
  }

  public static NotificationListFragment newInstance(RefreshingMetaClient metaClient) {
    return new NotificationListFragment(metaClient);
  }
}
