/*
 * One static helper that parses the address into a Uri and starts an ACTION_VIEW intent from the
 * given context.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LinkOpener {

  /**
   * Opens the address in the browser.
   */
  public static void openUrl(Context context, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    context.startActivity(intent);
  }
}
