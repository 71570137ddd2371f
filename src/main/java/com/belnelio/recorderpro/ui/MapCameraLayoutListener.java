/*
 * A global-layout listener that acts after the fragment's map view has been laid out. It removes
 * itself from the view tree observer, then calls the map library with the stored position, the
 * value 12.0 and fragment.googleMap.
 */
package com.belnelio.recorderpro.ui;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.model.LatLng;
import com.belnelio.recorderpro.filemenu.ErrorLogger;

class MapCameraLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final RecorderFragment fragment;

  final LatLng position;

  MapCameraLayoutListener(RecorderFragment fragment, LatLng position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public void onGlobalLayout() {
    new com.google.android.gms.maps.model.g().a(position).a();
    // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean), so older versions use the
    // older name. Removing the listener first keeps later layout passes from running this again.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      fragment.mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    } else {
      fragment.mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
    try {
      com.google.android.gms.maps.g.a(fragment.getActivity());
      fragment.googleMap.a(com.google.android.gms.maps.b_2.a(position, 12.0F));
    } catch (com.google.android.gms.common.e e) {
      ErrorLogger.logError(e);
    }
  }
}
