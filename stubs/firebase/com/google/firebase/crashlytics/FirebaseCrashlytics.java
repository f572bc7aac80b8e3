// Stand-in for Firebase Crashlytics (not served): logs the calls the app makes, sends nothing.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
  private static final String TAG = "FirebaseCrashlytics";
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  /**
   * Needs no initialized FirebaseApp here, unlike Firebase, whose getInstance then throws.
   */
  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void log(String message) {
    Log.i(TAG, message);
  }

  public void recordException(Throwable throwable) {
    Log.w(TAG, "recordException", throwable);
  }

  public void setUserId(String identifier) {
    Log.i(TAG, "setUserId " + identifier);
  }

  public void setCustomKey(String key, String value) {
    Log.i(TAG, "setCustomKey " + key + "=" + value);
  }
}
