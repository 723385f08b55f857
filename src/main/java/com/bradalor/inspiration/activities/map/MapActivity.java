package com.bradalor.inspiration.activities.map;

import android.os.Bundle;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.POIModel;
import com.bradalor.inspiration.model.V2.MapPoint;
import com.bradalor.map.model.MarkerOptionsWrap;
import com.bradalor.map.model.MarkerWrap;
import com.bradalor.map.model.OnInfoWindowWrapClickListener;
import com.bradalor.map.model.OnMarkerWrapClickListener;
import com.bradalor.map.ui.Map;
import com.bradalor.map.ui.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collections;
import java.util.List;

/**
 * Places on the map: here the MapPoint "point", as a marker the map centres on with its name
 * shown. Subclasses show other places through showPlaces. A tap on a marker centres it and shows
 * its name; a tap on the name hands the place to a map app for the way there.
 */
public class MapActivity extends BaseActivity implements OnMarkerWrapClickListener, OnInfoWindowWrapClickListener {

    protected Map map;

    private void injectExtras_() {
        MapPoint point = extras_ == null ? null : extras_.<MapPoint>getParcelable("point");
        if (point != null) {
            setTitle(point.name);
            POIModel place = new POIModel();
            place.name = point.name;
            place.lat = point.lat;
            place.lng = point.lng;
            showPlaces(Collections.singletonList(place));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_map);
        configToolBar();
        setTitle(R.string.map_title);
        map = ((MapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap)).getMap();
        map.setNeedShowInforWindow(true);
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);
        injectExtras_();
    }

    /**
     * Replaces the markers by the places that have a location, centred on the first with its name
     * shown.
     */
    protected void showPlaces(List<POIModel> places) {
        map.clear();
        MarkerWrap first = null;
        for (POIModel place : places) {
            if (place.location() == null) {
                continue;
            }
            MarkerOptionsWrap options = new MarkerOptionsWrap();
            options.setOptions(new MarkerOptions().position(place.location()).title(place.name));
            MarkerWrap marker = map.addMarker(options);
            marker.setTag(place);
            marker.setInfoWindowClickable(true);
            if (first == null) {
                first = marker;
            }
        }
        if (first != null) {
            onMarkerWrapClick(first);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMarkerWrapClick(MarkerWrap mw) {
        map.moveCameraPosition(mw.getPosition());
        map.showInfoWindow(mw);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        onWebInfoWindowClicked(map.getMarkerWrap(marker));
    }

    @Override
    public void onWebInfoWindowClicked(MarkerWrap mw) {
        if (mw != null) {
            ActivityController.openMobileMapApp(this, (POIModel) mw.getTag());
        }
    }
}
