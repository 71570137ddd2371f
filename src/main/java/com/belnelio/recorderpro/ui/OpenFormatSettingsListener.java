/*
 * On click, opens RecorderPreferenceActivity with the extra method=changeFormat. The activity is
 * read from adapter.fragment at click time, so the fragment must still be attached.
 */
package com.belnelio.recorderpro.ui;

import android.content.Intent;
import android.view.View;

import com.belnelio.recorderpro.ui.preferences.RecorderPreferenceActivity;

class OpenFormatSettingsListener implements View.OnClickListener {
  final WelcomePagerAdapter adapter;

  OpenFormatSettingsListener(WelcomePagerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(
        adapter.fragment.getActivity(), RecorderPreferenceActivity.class);
    intent.putExtra("method", "changeFormat");
    adapter.fragment.getActivity().startActivity(intent);
  }
}
