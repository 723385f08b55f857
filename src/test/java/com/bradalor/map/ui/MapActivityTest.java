/*
 * Starts MapActivity under Robolectric with a MapPoint in the "point" extra and runs it through
 * setup. It then checks that the activity's map holds exactly one marker, at the point's
 * coordinates and titled with its name, and that the camera sits on that marker with its info
 * window open.
 */
package com.bradalor.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.map.MapActivity;
import com.bradalor.inspiration.model.V2.MapPoint;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MapActivity opened as ActivityController.openMapActivity sends a MapPoint (in this package to
 * see the map's markers and camera).
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void showsOneMarkerAtThePointWithTheCameraOnIt() {
        MapPoint point = new MapPoint();
        point.name = "浅草寺";
        point.lat = 35.7148;
        point.lng = 139.7967;
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("point", point)).setup().get();

        // Map and MapFragment are this package's own classes, not the Google Maps ones, so the
        // test can read markers, cameraPosition and infoWindowMarker directly.
        Map map = ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.googleMap)).getMap();
        LatLng at = new LatLng(35.7148, 139.7967);
        assertEquals(1, map.markers.size());
        assertEquals(at, map.markers.get(0).getPosition());
        assertEquals("浅草寺", map.markers.get(0).getOptions().getOptions().getTitle());
        assertEquals(at, map.cameraPosition);
        // assertSame: the window is open on that marker object itself.
        assertSame(map.markers.get(0), map.infoWindowMarker);
    }
}
