/*
 * Fragment base that registers itself with the default EventBus as a sticky subscriber in onResume
 * and unregisters in onPause, so events arrive only between those two calls.
 */
package com.belnelio.recorderpro.ui;

import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

@SuppressWarnings("UnusedDeclaration")
public class BusFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration also delivers the latest sticky event of each subscribed type at
        // once.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
