/*
 * Single-page pager adapter for the welcome promo card. For position 0, instantiateItem inflates
 * cards_promo_welcome, stores its browse text view in the fragment's promoText field and wires
 * click listeners. It passes itself to the listeners so they can reach the fragment. The page view
 * is added to the container and also returned as its key.
 */
package com.belnelio.recorderpro.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.filemenu.ScreenUtils;

public class WelcomePagerAdapter extends PagerAdapter {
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
    container.removeView((ViewGroup) object);
  }

  final RecorderFragment fragment;

  public WelcomePagerAdapter(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {

    LinearLayout welcomePage = null;
    // getCount is 1, so only position 0 is requested; any other position would return null without
    // adding a view.
    switch (position) {

      case 0:
        welcomePage =
            (LinearLayout) fragment.getActivity().getLayoutInflater()
                .inflate(R.layout.cards_promo_welcome, container, false);

        fragment.promoText =
            (TextView) welcomePage.findViewById(R.id.card_action_browse_old_recordings);
        // The browse link is optional in the layout; without it, no listener is set and promoText
        // stays null.
        if (fragment.promoText != null) {
          fragment.promoText.setOnClickListener(new WelcomeBrowseClickListener(this));
        }

        // On tablets the format and sync links are used with no null check, so those ids must
        // exist in the layout inflated there.
        if (ScreenUtils.isTablet(fragment.getActivity())) {
          TextView changeFormat =
              (TextView) welcomePage.findViewById(R.id.card_promo_welcome_currently_recording_in_change);
          TextView changeSync = (TextView) welcomePage.findViewById(R.id.card_promo_welcome_dropbox_sync_change);
          changeFormat.setOnClickListener(new OpenFormatSettingsListener(this));
          changeSync.setOnClickListener(new OpenSyncSettingsListener(this));
        }
        // Height wraps the content, unlike the recording page, which fills the pager in both
        // directions.
        container.addView(welcomePage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        break;

    }
    return welcomePage;
  }
}
