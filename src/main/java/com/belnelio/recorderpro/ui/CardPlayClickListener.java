/*
 * Click handler that asks for playback by posting two events on the default EventBus. The
 * subscribers decide what happens, and this class reads neither the clicked view nor its fragment.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.events.PageHolder;
import com.belnelio.recorderpro.events.PlayCurrentItemEvent;
import de.greenrobot.event.EventBus;

class CardPlayClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  CardPlayClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Order is kept: the PageHolder goes out before the PlayCurrentItemEvent.
    EventBus.getDefault().post(new PageHolder(1));
    EventBus.getDefault().post(new PlayCurrentItemEvent());
  }
}
