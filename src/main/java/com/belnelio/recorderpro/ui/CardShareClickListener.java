/*
 * Click handler that shares the card's recording through the fragment's shareRecording, gated on
 * the static ConverterService.isConverting flag; the path is RecorderApplication.cardRecordingPath
 * as it is at click time.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;
import android.widget.Toast;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.audio.ConverterService;

class CardShareClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  CardShareClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Sharing is refused while a conversion runs. A short toast appears instead, and nothing is
    // retried.
    if (ConverterService.isConverting) {
      Toast.makeText(
          fragment.getActivity(),
          fragment.getActivity().getResources()
              .getString(R.string.recorderfragment_error_audioconversion_share),
          Toast.LENGTH_SHORT).show();
    } else {
      // The path is passed on without a null check, so whatever cardRecordingPath holds, null
      // included, reaches shareRecording.
      fragment.shareRecording(RecorderApplication.cardRecordingPath);
    }
  }
}
