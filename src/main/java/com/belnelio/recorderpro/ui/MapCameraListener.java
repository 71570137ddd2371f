/*
 * Runs on a global layout pass of the fragment's map view. It first removes itself from the view
 * tree observer, so it runs once. It then makes a call with the activity and hands the stored
 * position with 12.0f to the fragment's googleMap, logging an exception of the caught type.
 */
package com.belnelio.recorderpro.ui;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.model.LatLng;
import com.belnelio.recorderpro.filemenu.ErrorLogger;

class MapCameraListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RecorderListFragment fragment;
    final LatLng position;

    MapCameraListener(RecorderListFragment fragment, LatLng position) {
        this.fragment = fragment;
        this.position = position;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        new com.google.android.gms.maps.model.g().a(
                position).a();

        // removeGlobalOnLayoutListener is the name before Jelly Bean, and
        // removeOnGlobalLayoutListener exists from API 16 on, which is why NewApi is suppressed.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            fragment.mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            fragment.mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Both calls share one try block, so if the first throws, the googleMap call is skipped
        // and the exception is logged.
        try {
            com.google.android.gms.maps.g.a(fragment.getActivity());

            fragment.googleMap.a(
                    com.google.android.gms.maps.b_2.a(position, 12.0f));
        } catch (com.google.android.gms.common.e e) {
            ErrorLogger.logError(e);
        }
    }
}
