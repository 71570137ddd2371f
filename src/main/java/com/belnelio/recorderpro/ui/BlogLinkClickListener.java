/*
 * Opens the fixed blog address through LinkOpener each time the bound view is clicked, using the
 * fragment's activity as the context.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.filemenu.LinkOpener;

class BlogLinkClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  BlogLinkClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    LinkOpener.openUrl(fragment.getActivity(), "http://blog.recorder.example");
  }
}
