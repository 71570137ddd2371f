/*
 * Single-page pager adapter whose only page is the cards_recording layout. instantiateItem
 * inflates it without attaching, adds it to the container filling both directions, and returns the
 * view itself as the page key. That is why isViewFromObject compares by identity and destroyItem
 * removes the key as a view.
 */
package com.belnelio.recorderpro.ui;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnelio.recorderpro.R;

public class RecordingPagerAdapter extends PagerAdapter {
  @Override
  public boolean isViewFromObject(View view, Object object) {

    return view == object;
  }

  @Override
  public int getCount() {

    return 1;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The key is the RelativeLayout returned by instantiateItem, so the cast to ViewGroup holds.
    container.removeView((ViewGroup) object);
  }

  final RecorderFragment fragment;

  public RecordingPagerAdapter(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
    RelativeLayout viewLayout =
        (RelativeLayout) inflater.inflate(R.layout.cards_recording, container,
            false);
    if (viewLayout != null) {
      container.addView(viewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    return viewLayout;
  }
}
