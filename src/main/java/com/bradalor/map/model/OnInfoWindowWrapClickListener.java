package com.bradalor.map.model;

import com.google.android.gms.maps.model.Marker;

/**
 * Info window taps: onInfoWindowClick for a native Google map, onWebInfoWindowClicked for the web
 * map.
 */
public interface OnInfoWindowWrapClickListener {
  void onInfoWindowClick(Marker marker);

  void onWebInfoWindowClicked(MarkerWrap mw);
}
