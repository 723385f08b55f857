/*
 * One place found by maps/search.json, in the shape of a Google Places result: name,
 * address and geometry.location (float coordinates).
 */
package com.bradalor.inspiration.model.V2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleResultItem {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("geometry")
    public Geometry geometry;

    public static class Geometry {
        @Expose
        @SerializedName("location")
        public Location location;
    }

    public static class Location {
        @Expose
        @SerializedName("lat")
        public float lat;

        @Expose
        @SerializedName("lng")
        public float lng;
    }
}
