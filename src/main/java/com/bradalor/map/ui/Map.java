package com.bradalor.map.ui;

import android.view.View;

import com.bradalor.map.model.MarkerOptionsWrap;
import com.bradalor.map.model.MarkerWrap;
import com.bradalor.map.model.OnInfoWindowWrapClickListener;
import com.bradalor.map.model.OnMarkerWrapClickListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's map, in its non-native (web) mode: Google Play services do not run here. It keeps the
 * markers, lines, camera and open info window that its renderer (MapRenderView, shown by
 * MapFragment) draws, and reports taps on markers and on the info window to the listeners. A tap
 * does nothing else: the screens centre the camera and open info windows themselves.
 */
public class Map {
  /** Google zoom scale: the whole world is 256 dp wide at zoom 0 and doubles with each level. */
  static final float DEFAULT_ZOOM_LEVEL = 12;

  final List<MarkerWrap> markers = new ArrayList<MarkerWrap>();
  final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
  LatLng cameraPosition;
  float cameraZoomLevel = DEFAULT_ZOOM_LEVEL;
  MarkerWrap infoWindowMarker;
  /** The renderer, while MapFragment shows one. */
  View view;

  private int nextMarkerId;
  private boolean needShowInfoWindow;
  private boolean loaded;
  private OnMarkerWrapClickListener onMarkerClickListener;
  private OnInfoWindowWrapClickListener onInfoWindowClickListener;
  private GoogleMap.OnMapLoadedCallback onMapLoadedCallback;

  public boolean isMapNative() {
    return false;
  }

  /** For a native map's zoom buttons; the web renderer has none, so there is nothing to switch. */
  public void setZoomControlsEnabled(boolean enabled) {
  }

  /**
   * For a native map, which may start on the user's location; the web camera only goes where
   * moveCameraPosition puts it, so there is nothing to switch.
   */
  public void setUseDefaultLocationFirst(boolean useDefaultLocationFirst) {
  }

  /** Whether showInfoWindow opens a marker's info window (its title) at all. */
  public void setNeedShowInforWindow(boolean needShowInfoWindow) {
    this.needShowInfoWindow = needShowInfoWindow;
  }

  /** Replaces the listener set before. */
  public void setOnMarkerClickListener(OnMarkerWrapClickListener listener) {
    onMarkerClickListener = listener;
  }

  /** Replaces the listener set before. */
  public void setOnInfoWindowClickListener(OnInfoWindowWrapClickListener listener) {
    onInfoWindowClickListener = listener;
  }

  /**
   * The callback runs once, on the main thread: when the map has loaded, or right away when it
   * has loaded already.
   */
  public void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
    onMapLoadedCallback = callback;
    if (loaded) {
      fireLoaded();
    }
  }

  /** Called by MapFragment once its renderer is up; later calls do nothing. */
  void onLoaded() {
    if (!loaded) {
      loaded = true;
      fireLoaded();
    }
  }

  private void fireLoaded() {
    GoogleMap.OnMapLoadedCallback callback = onMapLoadedCallback;
    onMapLoadedCallback = null;
    if (callback != null) {
      callback.onMapLoaded();
    }
  }

  /** Adds a marker; null when the options carry no position. */
  public MarkerWrap addMarker(MarkerOptionsWrap options) {
    if (options == null || options.getOptions() == null || options.getOptions().getPosition() == null) {
      return null;
    }
    MarkerWrap mw = new MarkerWrap(String.valueOf(++nextMarkerId), options);
    markers.add(mw);
    redraw();
    return mw;
  }

  /** Removes one marker (and its info window); lines stay. */
  public void removeMarker(MarkerWrap mw) {
    if (mw != null && markers.remove(mw)) {
      if (infoWindowMarker == mw) {
        infoWindowMarker = null;
      }
      redraw();
    }
  }

  /** Draws a line through the options' points, in its colour and width. */
  public void addPolyline(PolylineOptions options) {
    if (options != null) {
      polylines.add(options);
      redraw();
    }
  }

  /** Removes every marker, line and the info window; the camera stays. */
  public void clear() {
    markers.clear();
    polylines.clear();
    infoWindowMarker = null;
    redraw();
  }

  /** The marker a native Google marker stands for; null when it is not on this map. */
  public MarkerWrap getMarkerWrap(Marker marker) {
    return marker == null ? null : findMarker(marker.getId());
  }

  /** Opens the marker's info window (closing any other); ignores null and markers not on the map. */
  public void showInfoWindow(MarkerWrap mw) {
    if (needShowInfoWindow && mw != null && markers.contains(mw)) {
      infoWindowMarker = mw;
      redraw();
    }
  }

  /** Centres the camera on the position, keeping the zoom. */
  public void moveCameraPosition(LatLng position) {
    if (position != null) {
      cameraPosition = position;
      redraw();
    }
  }

  public void setCameraZoomLevel(float zoomLevel) {
    cameraZoomLevel = zoomLevel;
    redraw();
  }

  /** A tap on the marker with this id, as the renderer reports it; unknown ids are ignored. */
  void onWebMarkerClick(String markerId) {
    MarkerWrap mw = findMarker(markerId);
    if (mw != null && onMarkerClickListener != null) {
      onMarkerClickListener.onMarkerWrapClick(mw);
    }
  }

  /** A tap on the open info window, as the renderer reports it. */
  void onWebInfoWindowClick() {
    if (infoWindowMarker != null && onInfoWindowClickListener != null) {
      onInfoWindowClickListener.onWebInfoWindowClicked(infoWindowMarker);
    }
  }

  private MarkerWrap findMarker(String markerId) {
    for (MarkerWrap mw : markers) {
      if (mw.getId().equals(markerId)) {
        return mw;
      }
    }
    return null;
  }

  private void redraw() {
    if (view != null) {
      view.invalidate();
    }
  }
}
