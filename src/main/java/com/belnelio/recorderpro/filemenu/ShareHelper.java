/*
 * Builds an ACTION_SEND intent for a local audio file and wraps it in a chooser titled with the
 * app's share string.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belnelio.recorderpro.R;

public class ShareHelper {

  /**
   * Offers the audio file to other apps through a chooser, as RecorderFragment.shareRecording.
   */
  public static void share(Context context, String path) {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("audio/*");
    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
    context.startActivity(Intent.createChooser(shareIntent,
        context.getString(R.string.shareutils_share)));
  }
}
