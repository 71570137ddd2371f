/*
 * Does the same as BlogLinkClickListener: each click opens the fixed blog address through
 * LinkOpener with the fragment's activity.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.filemenu.LinkOpener;

class BlogUrlClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  BlogUrlClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    LinkOpener.openUrl(fragment.getActivity(), "http://blog.recorder.example");
  }
}
