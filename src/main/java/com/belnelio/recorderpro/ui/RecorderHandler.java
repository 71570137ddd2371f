/*
 * Applies recorder UI changes to a RecorderFragment by message code. Code 0 refreshes from the
 * global RecorderApplication.recordingState, code 1 shows the paused controls and code 2 the
 * stopped ones; other codes are ignored. The fragment is held weakly, so messages that arrive
 * after it has been collected are dropped.
 */
package com.belnelio.recorderpro.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;

import java.lang.ref.WeakReference;

class RecorderHandler extends Handler {
  /**
   * Weak reference to the fragment.
   */
  private WeakReference fragmentRef;

  public RecorderHandler(RecorderFragment fragment) {
    fragmentRef = new WeakReference<RecorderFragment>(fragment);
  }

  @Override
  public void handleMessage(Message msg) {
    RecorderFragment fragment = (RecorderFragment) fragmentRef.get();

    if (fragment != null) {
      switch (msg.what) {
        case 0:
          // Checks recording first, then paused; any other state shows the ready state.
          if (RecorderApplication.recordingState == RecorderApplication.STATE_RECORDING) {
            fragment.onRecordingTick();
          } else if (RecorderApplication.recordingState == RecorderApplication.STATE_PAUSED) {
            fragment.showPausedState();
          } else {
            fragment.showReadyState();
          }
          break;
        case 1:
          // Paused layout: record and stop are visible and pause is hidden, then the card is
          // updated for pausing.
          fragment.getView().findViewById(R.id.recorderpage_record)
              .setVisibility(View.VISIBLE);
          fragment.getView().findViewById(R.id.recorderpage_pause)
              .setVisibility(View.GONE);
          fragment.getView().findViewById(R.id.recorderpage_stop)
              .setVisibility(View.VISIBLE);
          fragment.updateCardPaused();
          break;
        case 2:
          // Stopped layout: only record is visible. It differs from code 1 only in hiding stop and
          // in the card update it calls.
          fragment.getView().findViewById(R.id.recorderpage_record)
              .setVisibility(View.VISIBLE);
          fragment.getView().findViewById(R.id.recorderpage_pause)
              .setVisibility(View.GONE);
          fragment.getView().findViewById(R.id.recorderpage_stop)
              .setVisibility(View.GONE);
          fragment.updateCardStopped();
          break;
      }
    }
  }
}
