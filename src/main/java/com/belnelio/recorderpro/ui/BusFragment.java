package com.belnelio.recorderpro.ui;

import android.support.v4.app.Fragment;

import a.a.a.c_2;

@SuppressWarnings("UnusedDeclaration")
public class BusFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so these two calls bracket only the resumed period.
        c_2.a().a(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        c_2.a().b(this);
    }
}
