/*
 * Passes every broadcast it receives to CloudService.requestSync without reading the intent's
 * action or extras, so CloudService alone decides whether a sync runs.
 */
package com.belnelio.recorderpro.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Enabled while Dropbox sync is on (RecorderPreferenceActivity): a connectivity change asks for
 * a sync, which starts only on the network the settings allow.
 */
public class NetworkReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    CloudService.requestSync(context);
  }
}
