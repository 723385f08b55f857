package com.bradalor.inspiration.utils;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Marker icon paths for the web map and the zoom level that fits a bounds into a view.
 */
public class MapUtils {

    private static final String ICON_BASE = "http://cdn.example/android-map/";

    /** Numbered marker of a sight. */
    public static String getWebMarker(String label) {
        return ICON_BASE + "icon_map_digit_web_" + label + ".png";
    }

    /** Numbered marker of a place to eat. */
    public static String getFoodWebMarker(String label) {
        return ICON_BASE + "icon_map_food_digit_web_" + label + ".png";
    }

    public static String getHotelIcon() {
        return ICON_BASE + "icon_map_hotel_web.png";
    }

    /** Marker of a recommended sight near the plan. */
    public static String getMapMarkerWebScenery() {
        return ICON_BASE + "icon_map_scenery_web.png";
    }

    /** Marker of a recommended place to eat near the plan. */
    public static String getMapMarkerWebFood() {
        return ICON_BASE + "icon_map_food_web.png";
    }

    /**
     * The largest web-mercator zoom (256 px tiles, at most 21) at which the bounds fit into
     * width x height pixels.
     */
    public static float getZoomLevelInSizeFromLatLngBounds(int width, int height, LatLngBounds bounds) {
        double latFraction = (latRad(bounds.northeast.latitude) - latRad(bounds.southwest.latitude)) / Math.PI;
        double lngDiff = bounds.northeast.longitude - bounds.southwest.longitude;
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;
        double latZoom = zoom(height, latFraction);
        double lngZoom = zoom(width, lngFraction);
        return (float) Math.min(Math.min(latZoom, lngZoom), 21);
    }

    private static double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    private static double zoom(int px, double fraction) {
        if (fraction <= 0) {
            return 21;
        }
        return Math.floor(Math.log(px / 256.0 / fraction) / Math.log(2));
    }
}
