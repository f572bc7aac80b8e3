/*
 * Creates an MfaPromptDialog for Dagger from the AndroidMfaVerificationCallback that its single
 * provider returns.
 */
package com.ralrizo.viivo.account;

import com.ralrizo.viivo.metaclient.AndroidMfaVerificationCallback;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MfaPromptDialog_Factory implements Factory<MfaPromptDialog> {
  private final Provider<AndroidMfaVerificationCallback> mfaCallbackProvider;

  public MfaPromptDialog_Factory(Provider<AndroidMfaVerificationCallback> mfaCallbackProvider) {
    this.mfaCallbackProvider = mfaCallbackProvider;
  }

  @Override
  public MfaPromptDialog get() {
    // The callback provider is asked anew on each get, and every call builds a new dialog.
    return newInstance(mfaCallbackProvider.get());
  }

  public static MfaPromptDialog_Factory create(
      Provider<AndroidMfaVerificationCallback> mfaCallbackProvider) {
    return new MfaPromptDialog_Factory(mfaCallbackProvider);
  }

  /**
   * Builds the dialog from a callback the caller already holds, with no provider lookup.
   */
  public static MfaPromptDialog newInstance(AndroidMfaVerificationCallback mfaCallback) {
    return new MfaPromptDialog(mfaCallback);
  }
}
