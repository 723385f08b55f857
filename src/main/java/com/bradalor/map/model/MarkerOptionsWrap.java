package com.bradalor.map.model;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * What a marker is made from: Google's MarkerOptions (position, title, snippet).
 */
public class MarkerOptionsWrap {
  private MarkerOptions options;

  public MarkerOptions getOptions() {
    return options;
  }

  public void setOptions(MarkerOptions options) {
    this.options = options;
  }

  /** The icon a web map would draw; the stand-in renderer draws plain dots, so it is not kept. */
  public void setWebIconPath(String webIconPath) {
  }
}
