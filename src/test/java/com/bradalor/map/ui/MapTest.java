/*
 * Exercises Map with no native map or view behind it. Markers added from a MarkerOptionsWrap come
 * back as MarkerWraps with their own ids, and taps come in through onWebMarkerClick(id) and
 * onWebInfoWindowClick, which hand the matching wrap to the listeners set on the map. The first
 * two tests follow that id lookup through listener replacement, removal and clear. The third hosts
 * a MapFragment in an activity and drives the main looper to see when the map-loaded callback
 * runs.
 */
package com.bradalor.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.bradalor.map.model.MarkerOptionsWrap;
import com.bradalor.map.model.MarkerWrap;
import com.bradalor.map.model.OnInfoWindowWrapClickListener;
import com.bradalor.map.model.OnMarkerWrapClickListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

  /**
   * One object serves as both listeners and records only the wrap callbacks; the two plain Marker
   * callbacks are left empty, so the lists show exactly which wraps Map reported.
   */
  private static class Clicks implements OnMarkerWrapClickListener, OnInfoWindowWrapClickListener {
    final List<MarkerWrap> markers = new ArrayList<MarkerWrap>();
    final List<MarkerWrap> infoWindows = new ArrayList<MarkerWrap>();

    @Override
    public boolean onMarkerClick(Marker marker) {
      return false;
    }

    @Override
    public void onMarkerWrapClick(MarkerWrap mw) {
      markers.add(mw);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onWebInfoWindowClicked(MarkerWrap mw) {
      infoWindows.add(mw);
    }
  }

  /**
   * The tag is set on the returned wrap, so this needs addMarker to return a marker; the tag later
   * shows whether the listener got this very wrap.
   */
  private static MarkerWrap addMarker(Map map, double lat, double lng, String title, Object tag) {
    MarkerOptionsWrap options = new MarkerOptionsWrap();
    options.setOptions(new MarkerOptions().position(new LatLng(lat, lng)).title(title));
    MarkerWrap mw = map.addMarker(options);
    mw.setTag(tag);
    return mw;
  }

  @Test
  public void clickReportsTheMarkerToTheLatestListenerOnly() {
    Map map = new Map();
    MarkerWrap paris = addMarker(map, 48.8566, 2.3522, "巴黎", "paris");
    MarkerWrap lyon = addMarker(map, 45.764, 4.8357, "里昂", "lyon");
    Clicks first = new Clicks();
    Clicks second = new Clicks();
    map.setOnMarkerClickListener(first);
    // The second setter call replaces the first listener rather than adding to it, which the
    // asserts below check.
    map.setOnMarkerClickListener(second);

    // The tap enters by id only, so Map has to find lyon from that id.
    map.onWebMarkerClick(lyon.getId());

    assertTrue(first.markers.isEmpty());
    assertEquals(1, second.markers.size());
    assertSame(lyon, second.markers.get(0));
    assertEquals("lyon", second.markers.get(0).getTag());
    assertEquals(new LatLng(45.764, 4.8357), second.markers.get(0).getPosition());
    // A tap is only reported: the camera and the info window stay as they were.
    assertNull(map.cameraPosition);
    assertNull(map.infoWindowMarker);
    // Options without a position make no marker.
    MarkerOptionsWrap noPosition = new MarkerOptionsWrap();
    noPosition.setOptions(new MarkerOptions());
    // Rejected options give null and leave the list at two markers.
    assertNull(map.addMarker(noPosition));
    assertEquals(2, map.markers.size());
    assertTrue(paris != lyon && !paris.getId().equals(lyon.getId()));
  }

  @Test
  public void removeMarkerAndClearDropMarkersLinesAndInfoWindow() {
    Map map = new Map();
    map.setNeedShowInforWindow(true);
    Clicks clicks = new Clicks();
    map.setOnMarkerClickListener(clicks);
    map.setOnInfoWindowClickListener(clicks);
    MarkerWrap paris = addMarker(map, 48.8566, 2.3522, "巴黎", "paris");
    MarkerWrap lyon = addMarker(map, 45.764, 4.8357, "里昂", "lyon");
    map.addPolyline(new PolylineOptions().add(paris.getPosition(), lyon.getPosition()));
    // Showing null is tolerated; after paris is shown, the info-window tap reports paris.
    map.showInfoWindow(null);
    map.showInfoWindow(paris);
    map.onWebInfoWindowClick();
    assertEquals(1, clicks.infoWindows.size());
    assertSame(paris, clicks.infoWindows.get(0));

    // Removing paris also closes its open window and makes both its old id and the window tap
    // report nothing, yet it leaves the polyline drawn between the two markers.
    map.removeMarker(paris);
    assertEquals(1, map.markers.size());
    assertSame(lyon, map.markers.get(0));
    assertEquals(1, map.polylines.size());
    assertNull(map.infoWindowMarker);
    map.onWebMarkerClick(paris.getId());
    map.onWebInfoWindowClick();
    assertTrue(clicks.markers.isEmpty());
    assertEquals(1, clicks.infoWindows.size());

    map.moveCameraPosition(lyon.getPosition());
    // clear drops markers and lines but keeps the camera where moveCameraPosition put it.
    map.clear();
    assertTrue(map.markers.isEmpty());
    assertTrue(map.polylines.isEmpty());
    map.onWebMarkerClick(lyon.getId());
    assertTrue(clicks.markers.isEmpty());
    assertEquals(lyon.getPosition(), map.cameraPosition);
    // Ids are not reused after clear, so a stale id cannot hit a new marker.
    MarkerWrap nice = addMarker(map, 43.7102, 7.262, "尼斯", "nice");
    map.onWebMarkerClick(lyon.getId());
    assertTrue(clicks.markers.isEmpty());
    map.onWebMarkerClick(nice.getId());
    assertSame(nice, clicks.markers.get(0));
  }

  @Test
  public void loadedCallbackFiresOnceWhenTheFragmentShowsTheMap() {
    // commitNow attaches the fragment and builds its view before the test goes on.
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    MapFragment fragment = new MapFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    final int[] calls = new int[1];
    GoogleMap.OnMapLoadedCallback callback = new GoogleMap.OnMapLoadedCallback() {
      @Override
      public void onMapLoaded() {
        calls[0]++;
      }
    };
    assertTrue(!fragment.getMap().isMapNative());
    fragment.getMap().setOnMapLoadedCallback(callback);
    // Setting the callback while the map is still loading does not call it at once; the load is
    // delivered by queued main-thread work, which idle() runs.
    assertEquals(0, calls[0]);

    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, calls[0]);

    // A new view for the same map does not load it again.
    activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
    // Detaching and reattaching builds a new view for the same fragment; the count staying at one
    // shows that the loaded state outlives the view.
    activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, calls[0]);

    // A callback set once the map has loaded runs at once, also only once.
    fragment.getMap().setOnMapLoadedCallback(callback);
    // Once the map has loaded, a newly set callback runs inside the setter, and the following
    // idle() does not run it a second time.
    assertEquals(2, calls[0]);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, calls[0]);
  }
}
