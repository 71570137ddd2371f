/*
 * Share action for the stopped card, matching CardShareClickListener: the static
 * ConverterService.isConverting flag decides between a toast and fragment.shareRecording.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;
import android.widget.Toast;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.audio.ConverterService;

class StoppedCardShareClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  StoppedCardShareClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
//    Is conversion in progress?
    if (ConverterService.isConverting) {
      // While ConverterService.isConverting is set, the click only shows a short toast and nothing
      // is shared.
      String exceptionMessage = fragment.getActivity().getResources()
              .getString(R.string.recorderfragment_error_audioconversion_share);
      // The message is looked up in the resources on each click, so it follows the current
      // configuration. getActivity() must be non-null here and in the other branch.
      Toast.makeText(fragment.getActivity(), exceptionMessage, Toast.LENGTH_SHORT)
              .show();
    } else {
      // The recording to share is RecorderApplication.cardRecordingPath, read at click time.
      fragment.shareRecording(RecorderApplication.cardRecordingPath);
    }
  }
}
