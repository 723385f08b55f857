package com.bradalor.map.model;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * What a marker is made from: Google's MarkerOptions (position, title, snippet) plus the icon path
 * the web map draws it with.
 */
public class MarkerOptionsWrap {
  private MarkerOptions options;
  private String webIconPath;

  public MarkerOptions getOptions() {
    return options;
  }

  public void setOptions(MarkerOptions options) {
    this.options = options;
  }

  public String getWebIconPath() {
    return webIconPath;
  }

  public void setWebIconPath(String webIconPath) {
    this.webIconPath = webIconPath;
  }
}
