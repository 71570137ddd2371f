/*
 * Subscribes to the default EventBus only while resumed; registering as sticky delivers the latest
 * sticky events again on each resume.
 */
package com.belnelio.recorderpro.ui;

import android.app.Activity;
import de.greenrobot.event.EventBus;

public class BaseActivity extends Activity {

  @Override
  protected void onResume() {
    super.onResume();
    EventBus.getDefault().registerSticky(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
  }
}
