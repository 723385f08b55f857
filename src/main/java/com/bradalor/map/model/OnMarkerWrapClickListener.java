package com.bradalor.map.model;

import com.google.android.gms.maps.model.Marker;

/**
 * Marker taps: onMarkerClick for a native Google map (return false to keep its default centring
 * and info window), onMarkerWrapClick for the web map, which does nothing else on a tap.
 */
public interface OnMarkerWrapClickListener {
  boolean onMarkerClick(Marker marker);

  void onMarkerWrapClick(MarkerWrap mw);
}
