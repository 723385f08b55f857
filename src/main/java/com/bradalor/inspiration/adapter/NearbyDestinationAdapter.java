/*
 * Works out each row's distance text and then reuses the bindRow of the parent class. Callers set
 * latitude and longitude directly, and the distance appears only when displayDistance is on and
 * the destination has a location.
 */
package com.bradalor.inspiration.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V2.HomeDestination;
import com.bradalor.map.ui.LatLngUtils;

import java.util.List;

/**
 * Destination rows that can show each destination's distance from the user's place (latitude,
 * longitude).
 */
public class NearbyDestinationAdapter extends DestinationListAdapter {

    /**
     * Both fields default to 0.0, so distances worked out before the caller sets them are measured
     * from 0,0.
     */
    public double latitude;
    public double longitude;
    private boolean displayDistance;

    public NearbyDestinationAdapter(Context context, List<HomeDestination> content) {
        super(context, content);
    }

    /**
     * Does not notify the adapter, so the caller has to refresh the list for the change to show.
     */
    public void setDisplayDistance(boolean displayDistance) {
        this.displayDistance = displayDistance;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Destination destination = getItem(position).getDestination();
        String distance = null;
        if (displayDistance && destination.hasLocation()) {
            // The result is divided by 1000 before formatting; a result of 2500, for example,
            // becomes 2.5.
            double km = LatLngUtils.gps2m(latitude, longitude, destination.lat, destination.lng) / 1000;
            distance = mContext.getString(R.string.destination_distance, km);
        }
        return bindRow(mInflater, convertView, parent, destination, distance);
    }
}
