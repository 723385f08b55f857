package com.bradalor.map.ui;

/**
 * Distances between coordinates.
 */
public class LatLngUtils {
  /** Mean equatorial radius of the earth (WGS-84), in metres. */
  private static final double EARTH_RADIUS = 6378137.0;

  /** Great-circle distance in metres between two points given in degrees (haversine formula). */
  public static double gps2m(double lat1, double lng1, double lat2, double lng2) {
    double phi1 = Math.toRadians(lat1);
    double phi2 = Math.toRadians(lat2);
    double dPhi = phi2 - phi1;
    double dLambda = Math.toRadians(lng2 - lng1);
    double h = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
        + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
    return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
  }
}
