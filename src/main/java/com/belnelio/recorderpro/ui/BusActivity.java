package com.belnelio.recorderpro.ui;

import android.support.v4.app.FragmentActivity;
import de.greenrobot.event.EventBus;

/**
 * Registers with the EventBus on resume and unregisters on pause, so the pairing spans only the resumed state.
 */
public class BusActivity extends FragmentActivity {
	
	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().registerSticky(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

}
