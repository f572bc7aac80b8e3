/*
 * Hands out a new NoOpFederatedLogin on each get. The factory holds no state, so create returns
 * one shared factory instance instead of allocating per call.
 */
package com.ralrizo.viivo.account.login;

import dagger.internal.Factory;

public final class NoOpFederatedLogin_Factory implements Factory<NoOpFederatedLogin> {
  @Override
  public NoOpFederatedLogin get() {
    return newInstance();
  }

  public static NoOpFederatedLogin_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NoOpFederatedLogin newInstance() {
    return new NoOpFederatedLogin();
  }

  /**
   * The holder class is initialised only when create first reads INSTANCE, and class
   * initialisation runs once, so every create call returns the same factory.
   */
  private static final class InstanceHolder {
    private static final NoOpFederatedLogin_Factory INSTANCE = new NoOpFederatedLogin_Factory();
  }
}
