package com.belnelio.recorderpro.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Calls a(this) on resume and b(this) on pause, so the pairing spans only the resumed state.
 */
public class BusActivity extends FragmentActivity {
	
	@Override
	protected void onResume() {
		super.onResume();
		a.a.a.c_2.a().a(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		a.a.a.c_2.a().b(this);
	}

}
