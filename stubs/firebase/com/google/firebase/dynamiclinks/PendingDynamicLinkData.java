// Stand-in for Firebase Dynamic Links' link data (not served); never created, as no link exists.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
  public Uri getLink() {
    return null;
  }
}
