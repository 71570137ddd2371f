package com.belnelio.recorderpro.ui.widget;

import android.view.View;

import de.greenrobot.event.EventBus;
import com.belnelio.recorderpro.events.PageHolder;

/**
 * Mic tab click. The tab is selected in the bar first, and then its position is passed on in a
 * PageHolder.
 */
class MicTabClickListener implements View.OnClickListener {
    final SkyBarView skyBar;

    MicTabClickListener(SkyBarView skyBar) {
        this.skyBar = skyBar;
    }

    @Override
    public void onClick(View v) {
        // Throws if the tag is not an Integer. SkyBarView sets it to the child index.
        int currentTabPosition = (Integer) v.getTag();
        this.skyBar.setCurrentActionbaritem(currentTabPosition);
        EventBus.getDefault().post(new PageHolder(currentTabPosition));

    }
}
