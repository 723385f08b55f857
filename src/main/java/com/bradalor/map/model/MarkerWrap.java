package com.bradalor.map.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A marker on the app's map. Google's Marker cannot exist without Play services, so the map keeps
 * this instead: an id unique within its map (what the map reports clicks by), the options it was
 * made from, the caller's tag and whether its info window takes taps.
 */
public class MarkerWrap {
  private final String id;
  private final MarkerOptionsWrap options;
  private Object tag;
  private boolean infoWindowClickable;

  public MarkerWrap(String id, MarkerOptionsWrap options) {
    this.id = id;
    this.options = options;
  }

  public String getId() {
    return id;
  }

  public MarkerOptionsWrap getOptions() {
    return options;
  }

  /** The marker's position, or null when its options carry none. */
  public LatLng getPosition() {
    return options.getOptions() == null ? null : options.getOptions().getPosition();
  }

  public Object getTag() {
    return tag;
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  public boolean isInfoWindowClickable() {
    return infoWindowClickable;
  }

  public void setInfoWindowClickable(boolean infoWindowClickable) {
    this.infoWindowClickable = infoWindowClickable;
  }
}
